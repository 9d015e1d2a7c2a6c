/*
 * View holder for the title row of a rich editor list. It builds an EditorTextWatcher from the
 * row's rich_view, the shared data list and the adapter callback. It then attaches that watcher,
 * the shared touch listener and an Enter-key handler to the field.
 */
package com.brimemex.future.marble.AHcommon.rich.viewHolder

import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.callback.OnEditorAdapterCallBack
import com.brimemex.future.marble.AHcommon.rich.span.EditorTextWatcher
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.R

import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

/**
 * 标题行。Enter does not break the title: it moves the cursor to the next row through onNext.
 * A bare View without rich_view (unknown view types) gets no listeners.
 */
class HeadHolder(override val containerView: View, onEditorAdapterCallBack: OnEditorAdapterCallBack?, mData: LinkedList<EditorBean>,
                 onTouchListener: View.OnTouchListener, onNext: () -> Unit)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Property initializers run before the init block, so the watcher exists by the time init adds
     * it to the field.
     */
    var textWatcher: EditorTextWatcher = EditorTextWatcher(containerView.findViewById(R.id.rich_view), mData, onEditorAdapterCallBack)

    init {
        containerView.findViewById<RichEditText>(R.id.rich_view)?.run {
            addTextChangedListener(textWatcher)
            setOnTouchListener(onTouchListener)
            // Only the ACTION_DOWN of Enter runs onNext and is consumed, so onNext fires once per
            // press. The key-up and all other keys return false and are passed on.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    onNext()
                    true
                } else {
                    false
                }
            }
        }
    }
}

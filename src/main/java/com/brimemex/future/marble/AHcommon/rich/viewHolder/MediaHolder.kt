/*
 * View holder for an image or video row in the rich editor. The text field beside the media gets
 * an EditorTextWatcher over the shared data list (built without an adapter callback), the shared
 * touch listener and an Enter handler. The image view gets the same touch listener, so touches on
 * the media and on the field reach one handler.
 */
package com.brimemex.future.marble.AHcommon.rich.viewHolder

import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.AHcommon.rich.span.EditorTextWatcher
import com.brimemex.future.marble.AHcommon.rich.view.RichEditText
import com.brimemex.future.marble.R

import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

/**
 * 图片/视频行。image_rich_view is the cursor field beside the media; Enter there moves the cursor
 * to the next row through onNext.
 */
class MediaHolder(override val containerView: View, mData: LinkedList<EditorBean>, onTouchListener: View.OnTouchListener, onNext: () -> Unit)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {

    var textWatcher: EditorTextWatcher = EditorTextWatcher(containerView.findViewById(R.id.image_rich_view), mData)

    init {
        // Unlike the title row, this lookup is not null-checked, so every layout bound here must
        // contain image_rich_view and iv_rich_img.
        containerView.findViewById<RichEditText>(R.id.image_rich_view).run {
            addTextChangedListener(textWatcher)
            setOnTouchListener(onTouchListener)
            // Only the key-down of Enter calls onNext and is consumed. The key-up returns false,
            // so one press moves the cursor once.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    onNext()
                    true
                } else {
                    false
                }
            }
        }
        containerView.findViewById<View>(R.id.iv_rich_img).setOnTouchListener(onTouchListener)
    }
}

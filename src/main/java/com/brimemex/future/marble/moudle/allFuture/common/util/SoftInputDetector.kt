/*
 * Watches the window's decor view for soft keyboard show and hide changes and reports each change
 * to a callback until the lifecycle owner is destroyed. The constructor registers a global layout
 * listener on the decor view and a lifecycle observer, so no separate start call is needed. On
 * each layout pass the listener compares the view height with the bottom of the visible display
 * frame to judge visibility. The state is kept in mIsSoftKeyboardShowing, and the callback only
 * fires when that state flips.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bratelor.dls.marble.basesdk.utils.WindowUtils

/**
 * Des   : 软键盘可见性监听
 */
class SoftInputDetector(
    lifecycleOwner: LifecycleOwner,
    window: Window,
    listener: (isShowing: Boolean, keyboardHeight: Int) -> Unit
) {
    /**
     * Covered height must exceed one third of the screen to count as a keyboard; for example, a
     * 2400 px screen gives 800.
     */
    private val softKeyBoardMinHeight = WindowUtils.getScreenHeight().div(3)
    private var observeView: View? = null
    private var visibilityListener:((isShowing: Boolean, keyboardHeight: Int)->Unit)? = null
    var mIsSoftKeyboardShowing = false

    private val layoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
        val observe = observeView ?: return@OnGlobalLayoutListener
        val rect = Rect()
        observe.getWindowVisibleDisplayFrame(rect)
        val viewHeight = observe.height
        // Example: view height 2400 and visible bottom 1500 give 900, which is above 800, so the
        // keyboard counts as visible.
        val softKeyboardHeight = viewHeight - rect.bottom

        val isVisible = softKeyboardHeight > softKeyBoardMinHeight
        if ((mIsSoftKeyboardShowing && !isVisible) || (!mIsSoftKeyboardShowing && isVisible)) {
            mIsSoftKeyboardShowing = isVisible
            // Runs only on a change of state. The second argument is the visible frame's bottom
            // coordinate, not the computed difference.
            visibilityListener?.invoke(mIsSoftKeyboardShowing, rect.bottom)
        }
    }

    init {
        register(lifecycleOwner, window, listener)
    }

    private fun register(lifecycleOwner: LifecycleOwner, window: Window, listener:(isShowing: Boolean, keyboardHeight: Int)->Unit) {
        window.decorView.apply {
            observeView = this
            visibilityListener = listener
            viewTreeObserver.addOnGlobalLayoutListener(layoutChangeListener)
        }
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                with(observeView) {
                    // The field is cleared before the listener is removed, so any layout pass
                    // still in flight returns early at the null check.
                    this@SoftInputDetector.observeView =null
                    this?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutChangeListener)
                }
                visibilityListener = null
            }
        })
    }
}

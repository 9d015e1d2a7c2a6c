/*
 * Once register has run, estimates the keyboard height on every global layout of the activity's
 * decor view. It tells the listener only when the shown state flips, giving the height when shown
 * and 0 when hidden.
 */
package com.bratelor.dls.marble.basesdk.utils.softinput

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 根据可见区域高度的变化判断软键盘的显示与隐藏
 */
class KeyboardStatusDetector(private val activity: Activity, private val listener: KeyboardVisibilityListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean, heigth1: Int)
    }

    private var visible = false

    fun register(): KeyboardStatusDetector {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        return this
    }

    override fun onGlobalLayout() {
        val decor = activity.window.decorView
        val rect = Rect()
        decor.getWindowVisibleDisplayFrame(rect)
        val keyboardHeight = decor.rootView.height - rect.bottom
        // A gap of more than a quarter of the root counts as shown: with a 2000px root the gap
        // must exceed 500px.
        val nowVisible = keyboardHeight > decor.rootView.height / 4
        if (nowVisible != visible) {
            visible = nowVisible
            listener.onVisibilityChanged(visible, if (visible) keyboardHeight else 0)
        }
    }
}

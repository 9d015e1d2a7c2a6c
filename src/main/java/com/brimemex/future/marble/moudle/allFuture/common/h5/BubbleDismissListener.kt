/*
 * Clears the given view's background to a transparent color each time the popup window it listens
 * to is dismissed.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

class BubbleDismissListener(private val view: View) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        view.background = ColorDrawable(Color.TRANSPARENT)
    }
}

/*
 * When its PopupWindow is dismissed, replaces the given view's background with a transparent
 * ColorDrawable.
 */
package com.brimemex.future.activity.detail

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

class BubbleCommentWindowDismissListener constructor(private val view: View) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {
        this.view.background = ColorDrawable(Color.TRANSPARENT)
    }
}

/*
 * Edit text that ignores touches while disabled: onTouchEvent returns false before the superclass
 * sees the event, so a disabled field neither consumes nor reacts to taps.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (!isEnabled) {
            false
        } else super.onTouchEvent(event)
    }
}

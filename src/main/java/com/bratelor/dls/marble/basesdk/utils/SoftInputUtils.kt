/*
 * Shows, hides and watches the soft keyboard through the InputMethodManager of the application
 * context. requestInput makes a view focusable and posts the show to the view's queue, where
 * showSoftInput focuses the view before asking for the keyboard. detectSoftInput returns a
 * KeyboardStatusDetector that is already registered.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.softinput.KeyboardStatusDetector

object SoftInputUtils {

    private val imm: InputMethodManager
        get() = ApplicationManager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun hideSoftInput(windowToken: IBinder?) {
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    @JvmStatic
    fun showSoftInput(view: View?) {
        view ?: return
        // The input method manager shows the keyboard only for the focused view, so focus is
        // requested first.
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 获取焦点并弹出软键盘
     */
    @JvmStatic
    fun requestInput(view: View?) {
        view ?: return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.post { showSoftInput(view) }
    }

    @JvmStatic
    fun detectSoftInput(activity: Activity, listener: KeyboardStatusDetector.KeyboardVisibilityListener): KeyboardStatusDetector =
        KeyboardStatusDetector(activity, listener).register()
}

/*
 * Shows short toasts with the application context; the resource form resolves its text through
 * ResUtils first.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.bratelor.dls.marble.basesdk.application.ApplicationManager

object ToastUtils {

    @JvmStatic
    fun show(message: CharSequence?) {
        // Null or empty text shows nothing.
        if (message.isNullOrEmpty()) return
        Toast.makeText(ApplicationManager.getContext(), message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(@StringRes id: Int) {
        show(ResUtils.getString(id))
    }
}

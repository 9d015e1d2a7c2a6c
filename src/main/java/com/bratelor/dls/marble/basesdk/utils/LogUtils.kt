/*
 * Passes messages to android.util.Log at debug, info and error level, and logs a null message as
 * the text "null".
 */
package com.bratelor.dls.marble.basesdk.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}

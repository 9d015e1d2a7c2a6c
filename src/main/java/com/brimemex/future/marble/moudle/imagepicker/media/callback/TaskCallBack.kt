/*
 * Reports a task's start, its upload and compression progress, and its end with a success flag, an
 * optional intent and a message.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.callback

import android.content.Intent

interface TaskCallBack {
    fun start()

    fun uploadProgress(progress: Int)

    fun compressProgress(progress: Int)


    fun complete(isSuccess: Boolean, intent: Intent?, message: String?)
}

/*
 * Writes a bitmap as a full-quality JPEG named saveFileName.jpg under savePath, creating the
 * directory if needed. It then asks the media scanner to index the file. Any exception from
 * writing or broadcasting is caught and only printed.
 */
package com.brimemex.future.activity.common.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object ActivityFileUtils {
    fun saveBitmap(context: Context, bitmap: Bitmap, savePath: String, saveFileName: String) {
        val file = File(savePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val filePathName = File(file, "${saveFileName}.jpg")
        try {
            // The stream is closed by use before the scan broadcast, so the scanner sees the
            // finished file.
            FileOutputStream(filePathName).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
            // Let the media scanner pick up the new image
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(filePathName)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

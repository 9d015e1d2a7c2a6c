/*
 * Normalizes image URLs and stores or loads byte arrays as private files in the app's internal
 * files directory.
 */
package com.brimemex.future.activity.common.utils

import android.content.Context
import java.io.File

object Utils {
    fun parseImgUrl(url: String?): String {
        return if (url != null && url.isNotEmpty()) {
            if (url.toLowerCase().startsWith("http")) url else "https:${url}"
        } else {
            ""
        }
    }

    fun writeToFileCache(context: Context, fileName: String, data: ByteArray) {
        File(context.filesDir, fileName).createNewFile()
        // MODE_PRIVATE replaces any earlier contents of the file.
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use { it.write(data) }
    }

    fun readFileCache(context: Context, fileName: String): ByteArray? {
        return try {
            // A missing file or any read error yields null.
            context.openFileInput(fileName).use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
    }
}

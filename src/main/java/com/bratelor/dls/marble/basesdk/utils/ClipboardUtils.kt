/*
 * Plain-text read and write on the system clipboard through the Application context.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bratelor.dls.marble.basesdk.application.ApplicationManager

object ClipboardUtils {

    /**
     * Fetched anew on each access, not cached.
     */
    private val clipboard: ClipboardManager
        get() = ApplicationManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    fun setClipboardContent(text: String?) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    @JvmStatic
    fun getClipboardContent(): String {
        // No clip, no items, or text that coerces to null all give "". Only the first item is
        // read.
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(ApplicationManager.getContext())?.toString() ?: ""
    }
}

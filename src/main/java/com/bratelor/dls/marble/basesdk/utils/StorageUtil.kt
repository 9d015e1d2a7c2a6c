/*
 * Builds an absolute file path and creates its parent directory, but never creates the file
 * itself.
 */
package com.bratelor.dls.marble.basesdk.utils

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import java.io.File

object StorageUtil {

    /**
     * 应用外部文件目录（没有时用内部目录）下 dirName/fileName 的路径，目录会先建好
     */
    @JvmStatic
    fun getWritePath(fileName: String, dirName: String): String {
        val context = ApplicationManager.getContext()
        // mkdirs returns false without error when the directory already exists, and its result is
        // not used.
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, dirName).apply { mkdirs() }
        return File(dir, fileName).absolutePath
    }
}

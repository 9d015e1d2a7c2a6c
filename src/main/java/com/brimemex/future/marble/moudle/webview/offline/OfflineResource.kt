/*
 * Serves files from a downloaded offline web package to a WebView in place of network loads, and
 * launches background checks that refresh the package. attachApplication must run first to set the
 * context and package directories. getWebRes(request) turns a URL under the H5 base into a
 * relative path, and resolveFile keeps that path inside the package's public folder. The file is
 * then streamed with a MIME type taken from its extension. canUseOffline gates each lookup.
 */
package com.brimemex.future.marble.moudle.webview.offline

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.bratelor.dls.marble.baseui.webview.offline.checkAndUpdateResources
import com.brimemex.dls.marble.manager.BaseUrlManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object OfflineResource {
    private const val SP_FILE = "offline_web"

    private const val KEY_VERSION = "offline_web"
    private lateinit var context: Context
    private lateinit var offlineDir: File
    internal lateinit var resFileDir: File
        private set

    fun attachApplication(context: Context) {
        this.context = context
        offlineDir = File(context.filesDir, "offline_web/")
        resFileDir = File(offlineDir, "resource/")
        checkAndUpdateAsync()
    }

    @Volatile
    var canUseOffline: Boolean = false
        get() {
            // While the flag is false, every read of it launches another background check.
            if (!field) {
                //每当需要离线资源时就检测
                checkAndUpdateAsync()
            }
            return field
        }


    fun hasFile(path: String): Boolean {
        // The flag is read only after the file exists, so a missing or escaping path launches no
        // check.
        return resolveFile(path)?.exists() == true && canUseOffline
    }

    private fun resolveFile(path: String): File? {
        return runCatching {
            val base = File(resFileDir, "/public/").canonicalFile
            val file = File(resFileDir, "/public/$path").canonicalFile
            // Canonical paths collapse "..", so "../x" lands outside public and gives null. The
            // separator suffix rejects a sibling such as "public2" and the bare folder itself.
            if (file.path.startsWith(base.path + File.separator)) file else null
        }.getOrNull()
    }

    private fun getMIMEType(path: String): String? {
        var path = path
        path = "/public/$path"
        val file = File(resFileDir, path)
        // An unknown or missing extension gives a null MIME type.
        val mimeTypeUrl = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeTypeUrl)
    }

    private fun getInputStream(path: String): InputStream {
        val file = resolveFile(path) ?: throw FileNotFoundException(path)
        return FileInputStream(file)
    }

    fun getWebRes(path: String): WebResourceResponse? {
        if (!canUseOffline) return null
        return try {
            WebResourceResponse(
                getMIMEType(path),
                "utf-8",
                getInputStream(path)
            )
        } catch (e: Exception) {
            // A missing or unreadable file yields null, the same as when offline use is off.
            null
        }
    }

    /** The package's file for a page's request under the H5 site's base, or null when the package lacks it. */
    fun getWebRes(request: WebResourceRequest): WebResourceResponse? {
        val link = request.url.toString()
        val h5BaseUrl = urlManager.h5BaseUrl
        if (!link.startsWith(h5BaseUrl)) return null
        val path = link.substring(h5BaseUrl.length).substringBefore('?').trimStart('/')
        return if (hasFile(path)) getWebRes(path) else null
    }

    // Ensures only one check/download runs at a time
    internal val downMutex = Mutex()

    internal val urlManager: BaseUrlManager
        get() = BaseUrlManager.getInstance()

    private fun checkAndUpdateAsync() {
        GlobalScope.launch(Dispatchers.IO) {
            checkAndUpdateResources()
        }
    }

}

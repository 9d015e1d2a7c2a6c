package com.brimemex.future.marble.moudle.webview.offline

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.manager.BaseUrlManager
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.Request
import org.json.JSONObject

object OfflineResource {
    private const val SP_FILE = "offline_web"

    private const val KEY_VERSION = "offline_web"
    private lateinit var context: Context
    private lateinit var offlineDir: File
    private lateinit var resFileDir: File

    fun attachApplication(context: Context) {
        this.context = context
        offlineDir = File(context.filesDir, "offline_web/")
        resFileDir = File(offlineDir, "resource/")
        checkAndUpdateAsync()
    }

    @Volatile
    var canUseOffline: Boolean = false
        get() {
            if (!field) {
                //每当需要离线资源时就检测
                checkAndUpdateAsync()
            }
            return field
        }


    fun hasFile(path: String): Boolean {
        return resolveFile(path)?.exists() == true && canUseOffline
    }

    private fun resolveFile(path: String): File? {
        return runCatching {
            val base = File(resFileDir, "/public/").canonicalFile
            val file = File(resFileDir, "/public/$path").canonicalFile
            if (file.path.startsWith(base.path + File.separator)) file else null
        }.getOrNull()
    }

    private fun getMIMEType(path: String): String? {
        var path = path
        path = "/public/$path"
        val file = File(resFileDir, path)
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
            null
        }
    }


    // Ensures only one check/download runs at a time
    private val downMutex = Mutex()

    private fun checkAndUpdateAsync() {
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                if (!downMutex.tryLock()) return@launch
                val version =
                    PreferenceUtils.getStringPreference(SP_FILE, KEY_VERSION, "")
                val okHttpCli = OkHttpClientManager.getInstance().okHttpClient
                val versionReq = Request.Builder().url(BaseUrlManager.getInstance().getH5BaseUrl() + "/resources/version.json").method("GET", null)
                val versionRsp = okHttpCli.newCall(versionReq.build()).execute()
                val rspStr = versionRsp.body?.run {
                    string()
                } ?: return@launch
                val json = JSONObject(rspStr)
                val newVersion = json.getString("version")
                if (newVersion == version) {
                    canUseOffline = true
                    return@launch
                }
                canUseOffline = false
                val delJob = launch { FileUtils.deleteFileOrFolder(resFileDir, false) }
                resFileDir.mkdirs()

                val confSt = okHttpCli.newCall(Request.Builder().url(BaseUrlManager.getInstance().getH5BaseUrl() + "/resources/resource.tar.gz").build())
                    .execute().body?.byteStream()
                GZIPInputStream(confSt!!).apply {
                    delJob.join()
                    use {
                        val result = FileUtils.Tar.decompTarInputstream(it, resFileDir.absolutePath, true)
                        if (result) {
                            PreferenceUtils.saveStringPreference(
                                SP_FILE,
                                KEY_VERSION,
                                newVersion
                            )
                            canUseOffline = true
                        }
                    }
                }
            }
            downMutex.unlock()
        }
    }

}

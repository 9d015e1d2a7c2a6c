/*
 * Compares a remote version string with the one stored in preferences and, when they differ,
 * downloads a gzipped tar of web resources, unpacks it into the offline resource directory and
 * stores the new version. A non-blocking mutex lets one run proceed at a time, and the other
 * callers return at once. Network calls run synchronously on the calling thread. The stored
 * version and the offline flag are written on the main dispatcher only after unpacking. Any
 * exception ends the run silently and leaves the flag as it was.
 */
package com.bratelor.dls.marble.baseui.webview.offline

import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

internal suspend fun CoroutineScope.checkAndUpdateResources() {
    // tryLock fails while another run holds the lock, so that caller skips instead of waiting;
    // this return sits outside the try, so it never reaches the unlock below.
    if (!OfflineResource.downMutex.tryLock()) return
    try {
        val localVersion =
                PreferenceUtils.getStringPreference("offline_web", "offline_web", "")
        val client = OkHttpClientManager.getInstance().okHttpClient
        //步骤1：get请求：获取“最新”版本号
        val request = Request.Builder().url(OfflineResource.urlManager.h5BaseUrl + "/resources/version.json").get()
                .build()
        val response = client.newCall(request).execute()
        val str = response.body?.string() ?: return
        val json = JSONObject(str)
        val latestVersion = json.getString("version")
        // This is an exact string comparison, so any difference, not only a higher number, starts
        // a download.
        if (latestVersion == localVersion) {
            // 如果最新的版本号和本地版本号一致的话，就不需要下载离线包了
            withContext(Dispatchers.Main) {
                OfflineResource.canUseOffline = true
            }
            return
        }
        // 步骤2：删除本地的离线包文件，因为离线包只会保留最新的，所以需要删除之前下载的文件
        val delete = launch {
            FileUtils.deleteFileOrFolder(OfflineResource.resFileDir, false)
        }
        // 创建文件夹，准备好解解压文件的位置
        OfflineResource.resFileDir.mkdirs()
        // 步骤3：下载离线包文件
        val downRequest =
                Request.Builder().url(OfflineResource.urlManager.h5BaseUrl + "/resources/resource.tar.gz").get().build()
        val downLoadResponse = client.newCall(downRequest).execute()
        downLoadResponse.use {
            val inputStream = downLoadResponse.body?.byteStream()
            // 步骤4：解压文件到指定的目录
            val gzipInputStream = GZIPInputStream(inputStream!!)
            // 保证本地文件已经被删了，再开始解压
            delete.join()
            gzipInputStream.use { stream ->
                FileUtils.Tar.decompTarInputstream(stream, OfflineResource.resFileDir.absolutePath, true)
            }
        }
        // 步骤5：主线程保存本地版本号，说明可以使用离线包加载的方式了
        withContext(Dispatchers.Main) {
            PreferenceUtils.saveStringPreference("offline_web", "offline_web", latestVersion)
            OfflineResource.canUseOffline = true
        }
    } catch (e: Exception) {
        // 出错就不用的离线包的方式了
    } finally {
        // Because it is in finally, this runs on every exit after a successful tryLock, including
        // the early returns and a caught exception.
        OfflineResource.downMutex.unlock()
    }
}

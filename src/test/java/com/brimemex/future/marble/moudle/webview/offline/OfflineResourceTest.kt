package com.brimemex.future.marble.moudle.webview.offline

import android.net.Uri
import android.webkit.WebResourceRequest
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.AppRun
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.marble.MainLooperWait.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The H5 site's offline package: the app's start downloads and unpacks a version the app does not
 * have, which is then served to the pages (the event page's requests for the site's files); an unchanged
 * version is not downloaded again.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineResourceTest {

    @After
    fun close() = AppRun.closeAll()

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            // up before the app starts, as on the start command
            Backend.start()
            // Robolectric drops an earlier test's main-looper work: a check that posted its end there holds the lock
            Thread.sleep(300)
            if (OfflineResource.downMutex.isLocked) OfflineResource.downMutex.unlock()
        }
    }

    private val backend get() = Backend.get()

    @Test
    fun theStartDownloadsAndUnpacksANewerPackageAnUnchangedOneIsNot() {
        val run = AppRun()
        run.launch("https://m.example/activityDetail?id=2003")
        waitUntil { page("js/detail.js") == "window.diamond = window.diamond || {};\n" }
        // the event page asks for the site's files as the browser engine does: those of the package come from it
        val web = (run.top as H5DetailActivity).webFragment.webView!!
        val base = BaseUrlManager.getInstance().h5BaseUrl
        assertEquals("window.diamond = window.diamond || {};\n",
            web.webViewClient.shouldInterceptRequest(web, request("$base/js/detail.js?v=1"))?.data?.reader()?.readText())
        assertNull(web.webViewClient.shouldInterceptRequest(web, request("$base/js/other.js")))
        val downloads = requests("/resources/resource.tar.gz")

        // a check still running (the page's reads start one while the package is not usable) lets no second one in
        val checks = requests("/resources/version.json")
        waitUntil {
            OfflineResource.attachApplication(RuntimeEnvironment.getApplication())
            requests("/resources/version.json") > checks
        }
        Thread.sleep(300)
        assertEquals(downloads, requests("/resources/resource.tar.gz"))

        backend.store.remove("h5Resources") { it.getString("path") == "js/detail.js" }
        backend.store.put("h5Resources", JSONObject().fluentPut("path", "js/detail.js").fluentPut("content", "v2"))
        waitUntil {
            OfflineResource.attachApplication(RuntimeEnvironment.getApplication())
            page("js/detail.js") == "v2"
        }
        assertEquals(downloads + 1, requests("/resources/resource.tar.gz"))
    }

    private fun page(path: String): String? =
        if (OfflineResource.hasFile(path)) OfflineResource.getWebRes(path)?.data?.reader()?.readText() else null

    private fun request(link: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(link)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun requests(path: String) = backend.received().count { it.path == path }
}

package com.brimemex.future.marble.moudle.webview.offline

import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.MainLooperWait.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 8, the H5 site's offline package: a version the app does not have is downloaded and unpacked
 * and then served to the pages; an unchanged version is not downloaded again.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineResourceTest {

    private val backend by lazy { Backend.start(); Backend.get() }

    @Test
    fun aNewerPackageIsDownloadedAndUnpackedAnUnchangedOneIsNot() {
        backend
        OfflineResource.attachApplication(RuntimeEnvironment.getApplication())
        waitUntil { page("js/detail.js") == "window.diamond = window.diamond || {};\n" }
        assertEquals(1, requests("/resources/resource.tar.gz"))

        // a check still running (the page's reads start one while the package is not usable) lets no second one in
        val checks = requests("/resources/version.json")
        waitUntil {
            OfflineResource.attachApplication(RuntimeEnvironment.getApplication())
            requests("/resources/version.json") > checks
        }
        Thread.sleep(300)
        assertEquals(1, requests("/resources/resource.tar.gz"))

        backend.store.remove("h5Resources") { it.getString("path") == "js/detail.js" }
        backend.store.put("h5Resources", JSONObject().fluentPut("path", "js/detail.js").fluentPut("content", "v2"))
        waitUntil {
            OfflineResource.attachApplication(RuntimeEnvironment.getApplication())
            page("js/detail.js") == "v2"
        }
        assertEquals(2, requests("/resources/resource.tar.gz"))
    }

    private fun page(path: String): String? =
        if (OfflineResource.hasFile(path)) OfflineResource.getWebRes(path)?.data?.reader()?.readText() else null

    private fun requests(path: String) = backend.received().count { it.path == path }
}

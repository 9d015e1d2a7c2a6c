package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.view.View
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * For job tests that begin on an activity's article page: started from the activity's link, the main
 * screen's optional update closed, and the page handed its share data and the activity as the server
 * gives it, as the loaded page does (this host renders no web page).
 */
object ArticleStart {

    fun open(run: AppRun, id: Long): AllFutureH5ArticleActivity {
        val backend = Backend.get()
        run.launch("marble://" + backend.store.first("activities") { it.getLongValue("id") == id }.getString("action"))
        (run.top as? UpgradeActivity)?.let { it.findViewById<View>(R.id.iv_close).performClick(); run.follow() }
        val page = run.top as AllFutureH5ArticleActivity
        val activity = JSON.parseObject(URL(backend.baseUrl() + "/api/m/future/v1/n/header?id=$id").readText()).getString("data")
        val bridge = shadowOf(page.webFragment.webView!!).getJavascriptInterface("allhistory") as BridgeManager
        bridge.emit("registerShareData", JSON.toJSONString(mapOf("title" to JSON.parseObject(activity).getString("title"),
                "link" to shadowOf(page.webFragment.webView!!).lastLoadedUrl)), null)
        bridge.emit("getDetailData", JSON.toJSONString(mapOf("content" to activity)), null)
        waitUntil { page.findViewById<View>(R.id.sale_bottom_bar).isShown }
        return page
    }
}

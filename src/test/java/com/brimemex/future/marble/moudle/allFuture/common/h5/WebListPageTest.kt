package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.app.Application
import android.view.View
import backend.Backend
import butterknife.internal.DebounceReset
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A board's list opens in the generic web page on its link; the page's call to remind of an
 * activity saves the reminder on the server, and its call to remove it does so once the user
 * confirms.
 */
@RunWith(RobolectricTestRunner::class)
class WebListPageTest {

    private val pages = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        pages.forEach { it.close() }
    }

    @Test
    fun opensAListPageThatAddsAndRemovesAReminder() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(87))
        ApplicationManager.init(RuntimeEnvironment.getApplication() as Application)
        val current = Robolectric.buildActivity(EmptyActivity::class.java).setup().also { pages.add(it) }.get()
        // a board's list, as a festival card or the map's feed row opens it
        AllFutureH5Activity.actionStartList(current, "festival", 7, 0)
        val opened = shadowOf(current).nextStartedActivity
        val url = BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/list?id=7&type=festival"
        val page = Robolectric.buildActivity(AllFutureH5Activity::class.java, opened).setup().also { pages.add(it) }.get()
        assertEquals(url, shadowOf(page.webFragment.webView!!).lastLoadedUrl)

        val start = TimeUtils.SDF_FULL.format(System.currentTimeMillis() + 40 * 86_400_000L)
        val time = "{\"accuracy\":\"MINUTE\",\"startTime\":\"$start\",\"endTime\":\"$start\"}"
        val activity = backend.store.put("activities", JSON.parseObject("{\"title\":\"湖畔灯会\",\"commonTagIds\":[],\"activityTime\":$time}"))
        // the page's card of the activity, with the reminder it holds
        fun card(remindId: Long) = "{\"id\":${activity.getLongValue("id")},\"remindId\":$remindId,\"title\":\"湖畔灯会\"," +
                "\"defaultRemindTimes\":[4],\"commonTagIds\":[],\"relatedCommonTagIds\":[],\"activityTime\":$time}"
        val bridge = shadowOf(page.webFragment.webView!!).getJavascriptInterface("allhistory") as BridgeManager
        bridge.emit("dealRemind", "{\"type\":\"add\",\"content\":${card(0)}}", null)
        val stored = { backend.store.first("reminds") { it.getLongValue("activityId") == activity.getLongValue("id") && it.getString("userId") == "87" } }
        waitUntil { stored() != null }
        assertEquals(listOf(4), stored()!!["timeCode"])

        bridge.emit("dealRemind", "{\"type\":\"remove\",\"content\":${card(stored()!!.getLongValue("id"))}}", null)
        val dialog = { (page.supportFragmentManager.findFragmentByTag("remove_dialog") as CommonDialogFragment?)?.view }
        waitUntil { dialog() != null }
        DebounceReset.enableClicks()
        dialog()!!.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { stored() == null && dialog() == null }

        // A reminder of a series: "cancel this only" removes it alone and, as confirm does, tells the page.
        val series = (1..2).map { backend.store.put("reminds", JSON.parseObject("{\"userId\":\"87\",\"groupId\":3,\"activityId\":$it}")) }
        val seriesCard = card(series[0].getLongValue("id")).replace("\"remindId\"", "\"relateId\":3,\"hasRemindRelated\":true,\"remindId\"")
        bridge.emit("dealRemind", "{\"type\":\"remove\",\"content\":$seriesCard}", "removed")
        waitUntil { dialog() != null }
        DebounceReset.enableClicks()
        dialog()!!.findViewById<View>(R.id.btn_cancel).performClick()
        val left = { backend.store.all("reminds").filter { it.getString("userId") == "87" && it.getLongValue("groupId") == 3L } }
        waitUntil { left().size == 1 }
        assertEquals(series[1].getLongValue("id"), left()[0].getLongValue("id"))
        waitUntil { shadowOf(page.webFragment.webView!!).lastEvaluatedJavascript?.contains("cb_removed") == true }
        backend.store.remove("reminds") { it.getLongValue("id") == series[1].getLongValue("id") }
        backend.store.remove("activities") { it.getLongValue("id") == activity.getLongValue("id") }
    }
}

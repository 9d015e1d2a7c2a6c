package com.brimemex.future.marble.moudle.allFuture.common.tag

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * On a tag's page, the tag's header and its activities come from the server, and following
 * it there counts it as followed with one more follower when the page is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class TagPageTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private val pages = mutableListOf<ActivityController<ChannelNodeActivity>>()

    private fun open(): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelNodeActivity::class.java)
            .putExtra("intent_param_1", 157992L)
        return Robolectric.buildActivity(ChannelNodeActivity::class.java, intent).setup().also { pages.add(it) }.get().window.decorView
    }

    /** Its pages go: a page left open is laid out again while the next test's application is set up. */
    @After
    fun close() {
        pages.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun showsTheTagsActivitiesAndFollowsIt() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(6))
        backend.store.put("activities", JSON.parseObject("{\"title\":\"英超 伦敦德比\",\"cellType\":\"1l_a_001\"," +
                "\"commonTagIds\":[157992],\"activityTime\":{\"accuracy\":\"MINUTE\",\"startTime\":\"2031-03-01 20:00:00\"," +
                "\"endTime\":\"2031-03-01 22:00:00\"}}"))
        val page = open()
        waitUntil { texts(page).contains("英超") && texts(page).contains("英超 伦敦德比") }
        assertEquals("0关注", page.findViewById<TextView>(R.id.follow_num).text.toString())

        page.findViewById<View>(R.id.btn_follow).performClick()
        waitUntil { backend.store.first("follows") { it.getString("userId") == "6" && it.getLongValue("toId") == 157992L } != null }
        val again = open()
        waitUntil { again.findViewById<TextView>(R.id.follow_num)?.text.toString() == "1关注" }
    }
}

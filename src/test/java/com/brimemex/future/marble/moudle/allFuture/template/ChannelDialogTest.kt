package com.brimemex.future.marble.moudle.allFuture.template

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.celebrity.ui.CelebrityFollowFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.generateDefaultChannelInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * On the celebrity channel's page, its pop-up (the follow page) comes first, listing the
 * server's celebrities of the first region; opening the channel from it saves the choice, so the
 * server no longer asks for the pop-up.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDialogTest {

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private var opened: ActivityController<ChannelModelActivity>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun thePopUpComesFirstUntilTheChannelIsOpenedFromIt() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(8))
        val channel = generateDefaultChannelInfo("starCalendar", "/api/m/future/starCalendar/v1/n/feed").apply {
            type = "list_category_001"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChannelModelActivity::class.java).putExtra("intent_param_1", channel)
        val activity = Robolectric.buildActivity(ChannelModelActivity::class.java, intent).setup().also { opened = it }.get()
        val page = activity.window.decorView
        val fragments = activity.supportFragmentManager
        waitUntil { fragments.fragments.any { it is CelebrityFollowFragment } }
        waitUntil { texts(page).contains("林未来") && texts(page).contains("周小满") }

        page.findViewById<View>(R.id.btn_open).performClick()
        waitUntil { fragments.fragments.none { it is CelebrityFollowFragment } }
        waitUntil { backend.store.first("dialogChoices") { it.getString("userId") == "8" } != null }
        assertEquals("starCalendar", backend.store.first("dialogChoices") { it.getString("userId") == "8" }.getString("channelCode"))
    }
}

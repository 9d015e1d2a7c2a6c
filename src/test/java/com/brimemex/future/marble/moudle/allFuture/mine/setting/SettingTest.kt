/*
 * Hosts SettingFragment alone in a HostActivity, with a session for user 67 whose kids record is
 * stored on the server. The about path ends in an activity start, which is only recorded, so the
 * test reads the intent and presses back. The kids form is then opened, awaited until it shows the
 * stored birthday, switched to the girl option and confirmed. The test passes once the server's
 * record holds the new gender.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.view.View
import android.widget.TextView
import backend.Backend
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest.HostActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.h5.CommonH5Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * From the settings page, about opens the user agreement page; the kids information shows
 * what the server holds and saves a changed gender.
 */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    /**
     * This is the host's controller, kept so close() can end the activity; it stays null if the
     * test fails before building it.
     */
    private var opened: ActivityController<*>? = null

    /** Its page goes: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened?.close()
    }

    @Test
    fun opensTheAgreementAndSavesTheKidsInformation() {
        val backend = Backend.get()
        // The stored kid belongs to user 67, with a birthday and gender MALE.
        backend.store.put("kids", JSON.parseObject("{\"userId\":67,\"birthday\":\"2020-05-01\",\"gender\":\"MALE\"}"))
        AHCookieManager.getInstance().saveCookie(backend.newSession(67))
        // The fragment runs in a bare HostActivity, not in the launched app.
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().also { opened = it }.get()
        val setting = SettingFragment()
        host.loadRootFragment(android.R.id.content, setting)
        waitUntil { setting.view != null }

        setting.requireView().findViewById<View>(R.id.group_about).performClick()
        waitUntil { host.findFragment(AboutFragment::class.java)?.view != null }
        host.findFragment(AboutFragment::class.java)!!.requireView().findViewById<View>(R.id.agreement).performClick()
        // Under Robolectric a started activity is recorded, not run, so the intent is checked
        // instead.
        val page = shadowOf(host).nextStartedActivity
        assertEquals(CommonH5Activity::class.java.name, page.component!!.className)
        // intent_param_1 carries the page's URL; only its file name ending is checked.
        assertTrue(page.getStringExtra("intent_param_1")!!.endsWith("/user-service-agreement.html"))
        // Back removes the about page; the wait below confirms this before settings is used again.
        host.onBackPressed()

        waitUntil { host.findFragment(AboutFragment::class.java) == null }
        setting.requireView().findViewById<View>(R.id.group_kids_information).performClick()
        waitUntil { host.findFragment(KidsInformationFragment::class.java)?.view != null }
        val kids = host.findFragment(KidsInformationFragment::class.java)!!.requireView()
        // The date row shows the stored birthday's year and month only after the server's reply
        // fills the form, so the gender is changed after that.
        waitUntil { kids.findViewById<View>(R.id.item_age_choose).findViewById<TextView>(R.id.tv_date).text.toString() == "2020年05月" }
        kids.findViewById<View>(R.id.item_gender_choose).findViewById<View>(R.id.girl_group).performClick()
        kids.findViewById<View>(R.id.tv_confirm).performClick()
        // getString turns the stored number 67 into the text "67", which is what the match
        // compares.
        waitUntil { backend.store.first("kids") { it.getString("userId") == "67" }?.getString("gender") == "FEMALE" }
    }
}

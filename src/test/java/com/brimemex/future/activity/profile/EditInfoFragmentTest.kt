package com.brimemex.future.activity.profile

import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.activity.R
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Editing one's own info on the events profile: a new nickname written on its page and
 * a gender picked in the dialog are saved to the server, and the info page shows what it then holds;
 * a nickname too short is not let through, one too long is cut; a birthday is picked among its month's days.
 */
@RunWith(RobolectricTestRunner::class)
class EditInfoFragmentTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /** Its pages go: one left open takes its late work into the next test's setup, where no application is yet. */
    @After
    fun close() {
        opened.forEach { it.close() }
    }

    @Test
    fun savesNicknameAndGender() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        val user = backend.store.first("users") { it.getLongValue("id") == 1L }
        val seeded = user.clone()
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        val info = EditInfoFragment.newInstance()
        host.loadRootFragment(android.R.id.content, info)
        waitUntil { info.view?.findViewById<TextView>(R.id.tv_nickname_value)?.text.toString() == user.getString("name") }

        info.requireView().findViewById<TextView>(R.id.tv_nickname_label).performClick()
        waitUntil { host.supportFragmentManager.fragments.any { it is EditNicknameFragment && it.view != null } }
        val nickname = host.supportFragmentManager.fragments.first { it is EditNicknameFragment }.requireView()
        val finish = nickname.findViewById<TextView>(R.id.tv_finish)
        nickname.findViewById<EditText>(R.id.et_edit).setText("周")
        assertFalse(finish.isEnabled)
        nickname.findViewById<EditText>(R.id.et_edit).setText("周末玩家")
        finish.performClick()
        waitUntil { info.requireView().findViewById<TextView>(R.id.tv_nickname_value).text.toString() == "周末玩家" }
        assertEquals("周末玩家", user.getString("name"))

        info.requireView().findViewById<TextView>(R.id.tv_gender_label).performClick()
        waitUntil { info.childFragmentManager.findFragmentByTag("gender_dialog")?.view != null }
        val dialog = info.childFragmentManager.findFragmentByTag("gender_dialog")!!.requireView()
        dialog.findViewById<android.view.View>(R.id.iv_girl).performClick()
        dialog.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        waitUntil { info.requireView().findViewById<TextView>(R.id.tv_gender_value).text.toString() == "女" }
        assertEquals("FEMALE", user.getString("gender"))
        // The server stand-in is shared by the tests of this run: the seed user is given back.
        user.clear()
        user.putAll(seeded)
    }

    @Test
    fun aNicknameOverItsLengthIsCutBeforeItIsSaved() = asSeedUser { user, host ->
        val page = EditNicknameFragment.newInstance(user.getString("name"))
        host.loadRootFragment(android.R.id.content, page)
        waitUntil { page.view != null }
        val nickname = page.requireView()
        // 16 Chinese characters are 32 bytes, over the 30 a nickname may take: the last one is cut
        nickname.findViewById<EditText>(R.id.et_edit).setText("周".repeat(16))
        val before = user.getString("name")
        nickname.findViewById<TextView>(R.id.tv_finish).performClick()
        waitUntil { user.getString("name") != before }
        assertEquals("周".repeat(15), user.getString("name"))
    }

    @Test
    fun aBirthdayInFebruaryIsPickedAmongFebruarysDays() = asSeedUser { user, host ->
        user.put("birthday", "1990-02-15 00:00:00")
        val info = EditInfoFragment.newInstance()
        host.loadRootFragment(android.R.id.content, info)
        waitUntil { info.view?.findViewById<TextView>(R.id.tv_birth_value)?.text.toString() == "1990-02-15" }
        // the picker opens once the list of years is there
        waitUntil { info.requireView().findViewById<TextView>(R.id.tv_birth_label).performClick(); shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow != null }
        idle()
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // the day wheel turned to its last day
        picker.findViewById<WheelPicker>(R.id.picker_day).setSelectedItemPosition(30, false)
        picker.findViewById<TextView>(R.id.tv_confirm).performClick()
        waitUntil { user.getString("birthday") != "1990-02-15 00:00:00" }
        assertEquals("1990-2-28 00:00:00", user.getString("birthday"))
    }

    /** Runs a case as seed user 1 on a new host; the seed user is given back after it. */
    private fun asSeedUser(case: (com.alibaba.fastjson.JSONObject, FutureSupportNavigationTest.HostActivity) -> Unit) {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        val user = backend.store.first("users") { it.getLongValue("id") == 1L }
        val seeded = user.clone()
        try {
            case(user, Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get())
        } finally {
            user.clear()
            user.putAll(seeded)
        }
    }
}

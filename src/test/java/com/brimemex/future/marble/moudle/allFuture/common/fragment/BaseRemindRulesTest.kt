package com.brimemex.future.marble.moudle.allFuture.common.fragment

import android.view.View
import backend.Backend
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.remind.ui.CreateRemindFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.other.StartTest
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.util.Calendar

/**
 * The rules every reminder screen inherits from BaseRemindFragment: which alert codes a new
 * reminder gets, where the device calendar's events go among the reminders, the time picked when
 * no alert is left, and the refresh events it hears while kept on the back stack.
 */
@RunWith(RobolectricTestRunner::class)
class BaseRemindRulesTest {

    private val fragment = CreateRemindFragment()

    private fun time(start: String) = ActivityTimeInfo().apply {
        startTime = start
        endTime = start
    }

    /** An activity at 20:00 the day after tomorrow, with the given default alert codes. */
    private fun item(accuracy: String, vararg defaults: Int) = FeedItem().apply {
        val start = Calendar.getInstance()
        start.add(Calendar.DAY_OF_MONTH, 2)
        start.set(Calendar.HOUR_OF_DAY, 20)
        activityTime = time(TimeUtils.SDF_FULL.format(start.time)).apply { this.accuracy = accuracy }
        defaultRemindTimes = defaults.toMutableList()
    }

    @Test
    fun defaultCodesStillAheadAreUsedElseTheOptionsOfTheTimeAccuracy() {
        // Start7D (1) is past, Start1D (3) still ahead.
        assertEquals(true to listOf(1, 3), fragment.checkRemindCode(item("MINUTE", 1, 3)))
        // A day-accurate activity loses the 0-minute code (9).
        assertEquals(true to listOf(3), fragment.checkRemindCode(item("DAY", 9, 3)))
        // None ahead: the start alerts still to come, minute ones or day ones (8 = 08:00 that day).
        assertEquals(false to listOf(3, 4, 5, 6, 7, 9), fragment.checkRemindCode(item("MINUTE", 1)))
        assertEquals(false to listOf(3, 8), fragment.checkRemindCode(item("DAY", 1)))
    }

    @Test
    fun systemEventsGoBeforeTheFirstLaterReminderAndAfterTheLast() {
        fun remind(title: String, day: Int) = RemindBean().apply {
            this.title = title
            activityTime = time("2030-01-%02d 10:00:00".format(day))
        }
        val data = mutableListOf(remind("a", 10), remind("b", 20))
        fragment.mergeSystemEvents(data, listOf(remind("s15", 15), remind("s20", 20), remind("s25", 25), remind("s1", 1)))
        assertEquals(listOf("s1", "a", "s15", "b", "s20", "s25"), data.map { it.title })
    }

    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        opened.forEach { it.close() }
        UserManager.getInstance().logout()
    }

    private fun shown(fragment: CreateRemindFragment): CreateRemindFragment {
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().also { opened.add(it) }.get()
        host.loadRootFragment(android.R.id.content, fragment)
        waitUntil { fragment.view != null }
        return fragment
    }

    @Test
    fun aTimePickedWhenNoAlertIsLeftIsSaved() {
        val backend = Backend.get()
        StartTest.logIn(backend)
        val page = shown(CreateRemindFragment())
        // an activity that began yesterday: no alert of it is still to come
        val item = item("MINUTE", 1).apply {
            id = 102
            activityTime = time(TimeUtils.SDF_FULL.format(System.currentTimeMillis() - 86_400_000L)).apply { accuracy = "MINUTE" }
        }
        page.saveRemind(item, null, 0)
        val manager = page.parentFragmentManager
        val picker = { manager.findFragmentByTag("special_dialog") as SingleTimePickerDialog? }
        waitUntil { picker()?.view != null }
        // a year from now
        picker()!!.requireView().findViewById<WheelPicker>(R.id.picker_year).apply { setSelectedItemPosition(currentItemPosition + 1) }
        picker()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        val saved = { backend.store.first("reminds") { it.getLongValue("activityId") == 102L && it.getString("userId") == "1" } }
        waitUntil { saved() != null }
        val remind = saved()!!
        backend.store.remove("reminds") { it === remind }
        assertTrue(remind.getLongValue("timeYearLong") > System.currentTimeMillis())
        // the picker's dismissal is queued on the main looper, which the wait may not have run
        idle()
        assertEquals(null, picker())
    }

    @Test
    fun stillHearsRefreshesAfterComingBackFromTheBackStack() {
        val page = shown(CreateRemindFragment())
        page.parentFragmentManager.beginTransaction().replace(android.R.id.content, androidx.fragment.app.Fragment()).addToBackStack(null).commit()
        waitUntil { page.view == null }
        page.parentFragmentManager.popBackStack()
        waitUntil { page.view != null }
        assertTrue(EventBus.getDefault().isRegistered(page))
    }
}

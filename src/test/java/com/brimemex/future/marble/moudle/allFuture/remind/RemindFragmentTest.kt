package com.brimemex.future.marble.moudle.allFuture.remind

import butterknife.internal.DebounceReset
import android.Manifest
import android.provider.CalendarContract
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarProviderUtilTest
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindListAdapter
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 34 on the REMIND tab: the user's reminders from the server, a reminder added for an activity
 * (saved on the server, written to the device calendar) and removed again from the list.
 */
@RunWith(RobolectricTestRunner::class)
class RemindFragmentTest {

    @Test
    fun listsAddsAndRemovesRemindersWithTheDeviceCalendar() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(1))
        Robolectric.setupContentProvider(CalendarProviderUtilTest.DeviceCalendar::class.java, "com.android.calendar")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        fun events(title: String) = app.contentResolver.query(CalendarContract.Events.CONTENT_URI, null,
                "title = ?", arrayOf(title), null)!!.use { it.count }
        val host = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup().get()
        val remind = RemindFragment()
        host.loadRootFragment(android.R.id.content, remind)
        waitUntil { remind.view != null }
        val list = remind.requireView().findViewById<RecyclerView>(R.id.rv_reminds)
        val adapter = list.adapter as RemindListAdapter
        // The current reminders by start time, then the history page above them.
        waitUntil { adapter.data.size == 3 }
        assertEquals(listOf("经典话剧展演", "妈妈的生日", "城市夜跑音乐会"), adapter.data.map { it.title })
        waitUntil { events("城市夜跑音乐会") == 1 }

        // Beyond the 30 days in which the device calendar's events join the list.
        val start = TimeUtils.SDF_FULL.format(System.currentTimeMillis() + 40 * 86_400_000L)
        val time = ActivityTimeInfo().apply { accuracy = "MINUTE"; startTime = start; endTime = start }
        val activity = backend.store.put("activities", JSON.parseObject("{\"title\":\"星空露营节\",\"commonTagIds\":[]}"))
        activity["activityTime"] = JSON.toJSON(time)
        val id = activity.getLongValue("id")
        remind.saveRemind(FeedItem().apply {
            this.id = id
            activityTime = time
            defaultRemindTimes = mutableListOf(RemindAlert.Start1D.index)
        }, null, 0)
        waitUntil { events("星空露营节") == 1 }
        assertEquals(listOf(RemindAlert.Start1D.index), backend.store.first("reminds") { it.getLongValue("activityId") == id }["timeCode"])

        remind.onVisible()
        waitUntil { adapter.data.size == 4 }
        val position = adapter.data.indexOfFirst { it.title == "星空露营节" }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.btn_delete).performClick()
        waitUntil { remind.parentFragmentManager.findFragmentByTag("remove_dialog") != null }
        val dialog = remind.parentFragmentManager.findFragmentByTag("remove_dialog") as CommonDialogFragment
        waitUntil { dialog.view != null }
        DebounceReset.enableClicks()
        dialog.requireView().findViewById<android.view.View>(R.id.btn_confirm).performClick()
        waitUntil { backend.store.first("reminds") { it.getLongValue("activityId") == id } == null }
        assertEquals(0, events("星空露营节"))
        assertEquals(3, adapter.data.size)
    }
}

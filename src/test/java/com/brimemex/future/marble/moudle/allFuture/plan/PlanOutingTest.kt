/*
 * Robolectric tests drive the plan feature through its real views and poll the main looper with
 * waitUntil before each next step. The first test reaches the plan page through a link passed to
 * HomeFeedTest.launch. It then takes the time, place and interest options through to the result
 * page. The other two tests put CalendarFragment over a bare host page that openPanel builds.
 * monthViews finds the calendar's month views, which the day tap and the month-view-class check
 * both depend on.
 */
package com.brimemex.future.marble.moudle.allFuture.plan

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.common.fragmentation.FutureSupportNavigationTest
import com.brimemex.future.marble.moudle.allFuture.common.myview.calendar.CustomMonthView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.home.HomeFeedTest
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.plan.adapter.OptionAdapter
import com.brimemex.future.marble.moudle.allFuture.plan.ui.CalendarFragment
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanFragment
import com.brimemex.future.marble.moudle.allFuture.plan.ui.PlanResultFragment
import com.haibin.calendarview.BaseMonthView
import com.haibin.calendarview.CalendarRvView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/**
 * From the start, the plan link opens the main screen with the plan page over it; a day
 * picked on its calendar becomes the plan's time, and planning opens the result page.
 * The calendar panel shows a new month view class on the month in view, and is made again with
 * its height and first day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class PlanOutingTest {

    @After
    fun close() = AppRun.closeAll()

    /**
     * Depth-first walk: a BaseMonthView is returned as a leaf without looking inside it, any other
     * group adds its children's results in child order, and plain views add nothing. The index
     * used on the result therefore follows the order in which the calendar lays out its month
     * pages.
     */
    private fun monthViews(view: View): List<BaseMonthView> = when (view) {
        is BaseMonthView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { monthViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theLinkOpensThePlanWhoseCalendarDayIsPlanned() {
        Backend.start()
        // A saved user with an id, gender and identity is in place while the plan page opens. It
        // is logged out at the end of the test so the next test does not inherit it.
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 9; gender = "MALE"; userIdentity = listOf("WORKER") })
        val run = AppRun()
        HomeFeedTest.launch(run, "marble:///gotoPlan")
        // The link can leave more than one activity open, so the last AllFutureMainActivity is
        // taken and the PlanFragment is looked up inside it.
        val plan = run.activities.filterIsInstance<AllFutureMainActivity>().last().findFragment(PlanFragment::class.java)
        waitUntil { plan.view != null }
        val page = plan.requireView()
        val times = page.findViewById<RecyclerView>(R.id.rv_time_option)
        // Option 3 is the one whose tap brings up a CalendarFragment in this flow. Its holder must
        // be bound before RecyclerTap can tap it.
        waitUntil { times.findViewHolderForAdapterPosition(3) != null }
        RecyclerTap.tap(times, 3)
        // A lambda rather than a value: the child fragment only exists after the tap is processed,
        // so each poll looks it up again.
        val calendar = { plan.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull() }
        // At least two month views must be laid out before index 1 can be read.
        waitUntil { calendar()?.view != null && monthViews(calendar()!!.requireView()).size > 1 }
        // the second row of next month: a day to come
        val month = monthViews(calendar()!!.requireView())[1]
        // These are the centre of a cell: 3.5/7 of the width is the middle of the fourth of seven
        // columns, and 1.5/6 of the height is the middle of the second of six rows. On a view 700
        // px wide, x is 350.
        val x = month.width * 3.5f / 7
        val y = month.height * 1.5f / 6
        val now = SystemClock.uptimeMillis()
        // A down and an up 50 ms later at the same point, sharing one down time, form a single tap
        // that the month view takes as a day click.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The label of option 3 is read again on each poll. Once a day is chosen it becomes two
        // digit groups joined by a dot, such as 5.14, which the regex waits for.
        val label = { times.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.tv_option).text.toString() }
        waitUntil { label().matches(Regex("\\d+\\.\\d+")) }

        val places = page.findViewById<RecyclerView>(R.id.rv_place_option)
        waitUntil { places.findViewHolderForAdapterPosition(1) != null }
        // The stay button is pressed only after the place is tapped and the interest adapter holds
        // data.
        RecyclerTap.tap(places, 1)
        val interests = page.findViewById<RecyclerView>(R.id.rv_interest_option).adapter as OptionAdapter
        waitUntil { interests.data.isNotEmpty() }
        page.findViewById<View>(R.id.iv_plan_stay).performClick()
        // The result page appears as a child fragment of PlanFragment. The next assertion shows
        // the main activity is still on top.
        waitUntil { plan.childFragmentManager.fragments.any { it is PlanResultFragment } }
        assertTrue(run.top is AllFutureMainActivity)
        UserManager.getInstance().logout()
    }

    /** The plan's calendar panel, started over a bare page, and the activity that holds it. */
    private fun openPanel(startTime: java.util.Calendar): ActivityController<FutureSupportNavigationTest.HostActivity> {
        Backend.start()
        // setup takes the host through its lifecycle so its fragment manager can take a root
        // fragment.
        val controller = Robolectric.buildActivity(FutureSupportNavigationTest.HostActivity::class.java).setup()
        val root = FutureSupportNavigationTest.Page()
        controller.get().loadRootFragment(android.R.id.content, root)
        // The looper is drained so the root page is attached before start is called on it.
        idle()
        // The 1200 passed here is the value the recreate test expects as cl_filter's layout
        // height. The listener object overrides nothing.
        root.start(CalendarFragment.newInstance(1200, object : TimeSelectListener {}, startTime))
        idle()
        // The controller is returned rather than the activity, so a caller can recreate it.
        return controller
    }

    @Test
    fun theCalendarShowsANewMonthViewClassOnTheSameMonth() {
        // single() fails the test unless exactly one CalendarFragment is present.
        val panel = openPanel(java.util.Calendar.getInstance()).get().supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        val calendar = panel.requireView().findViewById<CalendarRvView>(R.id.calendar_rv)
        waitUntil { monthViews(calendar).isNotEmpty() }
        // The header is read from the first child of monthViewPager both before and after the
        // swap. The test requires the same month text on both reads.
        val header = { calendar.monthViewPager.getChildAt(0).findViewById<TextView>(R.id.header_month).text.toString() }
        val shown = header()
        calendar.setMonthView(CustomMonthView::class.java)
        idle()
        // The isNotEmpty check is needed because all() on an empty list would pass by itself.
        assertTrue(monthViews(calendar).isNotEmpty() && monthViews(calendar).all { it is CustomMonthView })
        assertEquals(shown, header())
    }

    @Test
    fun theCalendarPanelIsRecreatedWithItsHeightAndFirstDay() {
        // The start is one month ahead, so a panel that fell back to the current time on
        // recreation fails the millisecond comparison.
        val startTime = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, 1) }
        val controller = openPanel(startTime)
        // as the system does after a rotation: the fragments are made again from their arguments
        controller.recreate()
        idle()
        val panel = controller.get().supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        // The height must survive recreation: 1200 as passed to newInstance in openPanel.
        assertEquals(1200, panel.requireView().findViewById<View>(R.id.cl_filter).layoutParams.height)
        assertEquals(startTime.timeInMillis, panel.startTime.timeInMillis)
    }
}

/*
 * Robolectric tests run the app from its start through AppRun and log in against the test Backend
 * with StartTest.logIn. They check three places that must agree: the remind list's adapter, the
 * backend store's "reminds" records, and the device calendar as counted by events. remindTab
 * clears an upgrade screen if one is on top and switches tabs. tapAdd logs in, launches and taps
 * add. removeRow deletes a row through its confirm dialog. run.follow is called after each step
 * that may bring up another activity. DebounceReset.enableClicks is called before clicks that come
 * soon after earlier ones.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import butterknife.internal.DebounceReset
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.DatePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.fragment.DateWheelFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.ArticleStart
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainFragment
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindListAdapter
import com.brimemex.future.marble.moudle.allFuture.remind.ui.CreateRemindFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.CreateRemindInputFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.CustomRemindFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.other.StartTest
import com.brimemex.future.marble.other.upgrade.UpgradeActivity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * From the start on the REMIND tab, with the calendar permission allowed: the user's reminders from
 * the server; two custom ones added (an empty title refused once), one of them edited and one removed, each
 * written to the device calendar; a birthday picked on the lunar wheels of a leap year; a reminder for an
 * activity added on its article page, listed and removed.
 */
@RunWith(RobolectricTestRunner::class)
class RemindFragmentTest {

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    /**
     * One backend per test instance, shared by the logins and by every store lookup.
     */
    private val backend = Backend.get()

    /**
     * Counts the calendar provider rows whose title matches exactly. use closes the cursor, and !!
     * fails the test if the query returns null.
     */
    private fun events(title: String) = RuntimeEnvironment.getApplication().contentResolver.query(
            CalendarContract.Events.CONTENT_URI, null, "title = ?", arrayOf(title), null)!!.use { it.count }

    private fun remindTab(run: AppRun): RemindFragment {
        (run.top as? UpgradeActivity)?.let { it.findViewById<View>(R.id.iv_close).performClick(); run.follow() }
        val main = run.top as AllFutureMainActivity
        // The tab is found by its position among ll_tabs' children, using the REMIND constant as
        // the index.
        main.findViewById<ViewGroup>(R.id.ll_tabs).getChildAt(AllFutureMainFragment.REMIND).performClick()
        run.follow()
        // RemindFragment sits inside AllFutureMainFragment inside the activity. Either lookup
        // failing ends the test at !!.
        return main.findFragment(AllFutureMainFragment::class.java)!!.findFragment(RemindFragment::class.java)!!
    }

    private fun removeRow(run: AppRun, remind: RemindFragment, title: String) {
        val list = remind.requireView().findViewById<RecyclerView>(R.id.rv_reminds)
        // The title must be present in the adapter data; otherwise indexOfFirst gives -1 and no
        // holder is ever found.
        val position = (list.adapter as RemindListAdapter).data.indexOfFirst { it.title == title }
        // A row scrolled out of sight has no holder, so the list is scrolled first and the test
        // waits for it to be bound.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btn_delete).performClick()
        // The dialog is looked up by its tag in the parent fragment manager on each poll, since it
        // appears only after the delete tap.
        val dialog = { remind.parentFragmentManager.findFragmentByTag("remove_dialog") as CommonDialogFragment? }
        waitUntil { dialog()?.view != null }
        // Re-enabled because the delete button was clicked just before the confirm.
        DebounceReset.enableClicks()
        dialog()!!.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        run.follow()
    }

    /** Logged in, the remind tab's add button tapped: the main screen, where the create page opens. */
    private fun tapAdd(run: AppRun): AllFutureMainActivity {
        StartTest.logIn(backend)
        run.launch()
        remindTab(run).requireView().findViewById<View>(R.id.btn_add).performClick()
        return run.top as AllFutureMainActivity
    }

    @Test
    fun addsEditsAndRemovesCustomReminders() {
        StartTest.logIn(backend)
        val run = AppRun()
        run.launch()
        val remind = remindTab(run)
        val adapter = remind.requireView().findViewById<RecyclerView>(R.id.rv_reminds).adapter as RemindListAdapter
        // the current reminders by start time, then the history page above them
        waitUntil { adapter.data.size == 3 }
        assertEquals(listOf("经典话剧展演", "妈妈的生日", "城市夜跑音乐会"), adapter.data.map { it.title })
        // Only one reminder is checked in the device calendar here. A count of exactly 1 also
        // rejects a duplicate write.
        waitUntil { events("城市夜跑音乐会") == 1 }

        val main = run.top as AllFutureMainActivity
        // The empty title is refused with a toast and leaves the create page open, so the next
        // pass reuses that page. Each saved title closes the page, so add is tapped again on the
        // following pass.
        for (title in listOf("", "带猫去体检", "交季度房租")) {
            DebounceReset.enableClicks()
            if (main.findFragment(CreateRemindFragment::class.java) == null) {
                remind.requireView().findViewById<View>(R.id.btn_add).performClick()
            }
            // Page 0 of contentAdapter is the input page. Both the create fragment and that page
            // need views before text can be set.
            waitUntil { main.findFragment(CreateRemindFragment::class.java)?.let { it.view != null && it.contentAdapter.getFragment(0)?.view != null } == true }
            val create = main.findFragment(CreateRemindFragment::class.java)!!
            val input = create.contentAdapter.getFragment(0)!!.requireView()
            input.findViewById<EditText>(R.id.et_remind_content).setText(title)
            // a time a year from now, on the wheels of the time picker
            input.findViewById<View>(R.id.tv_remind_time).performClick()
            val picker = { create.childFragmentManager.findFragmentByTag("timePicker") as SingleTimePickerDialog? }
            waitUntil { picker()?.view != null }
            // Moving the year wheel one item past its current position is what puts the time a
            // year ahead.
            picker()!!.requireView().findViewById<WheelPicker>(R.id.picker_year).apply { setSelectedItemPosition(currentItemPosition + 1) }
            picker()!!.requireView().findViewById<View>(R.id.confirm).performClick()
            idle()
            // tv_right on the create page's top bar submits the reminder.
            create.requireView().findViewById<TopbarLayout>(R.id.topbar).tv_right.performClick()
            if (title.isEmpty()) {
                // The refusal is read from the custom toast's tv_toast text rather than from the
                // toast's own message.
                waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() == "请输入提醒内容" }
            } else {
                // The store holding a record with this title shows the save went through.
                // run.follow then picks up the screen the app returns to.
                waitUntil { backend.store.first("reminds") { it.getString("title") == title } != null }
                run.follow()
            }
        }
        waitUntil { adapter.data.map { it.title }.containsAll(listOf("带猫去体检", "交季度房租")) }
        waitUntil { events("带猫去体检") == 1 && events("交季度房租") == 1 }
        // The stored remindType for a reminder added this way is CUSTOM.
        assertEquals("CUSTOM", backend.store.first("reminds") { it.getString("title") == "带猫去体检" }.getString("remindType"))

        // edited on its own page
        val list = remind.requireView().findViewById<RecyclerView>(R.id.rv_reminds)
        // Tapping the row opens CustomRemindFragment, which is ready once its content field shows
        // the saved title.
        list.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.title == "带猫去体检" })!!.itemView.performClick()
        val custom = { main.findFragment(CustomRemindFragment::class.java) }
        waitUntil { custom()?.view?.findViewById<EditText>(R.id.et_remind_content)?.text?.toString() == "带猫去体检" }
        val topbar = custom()!!.requireView().findViewById<TopbarLayout>(R.id.topbar)
        // tv_right is tapped twice: before the new text is set and after it, with clicks
        // re-enabled in between. Only the second tap is followed by the wait for the new title in
        // the store.
        topbar.tv_right.performClick()
        custom()!!.requireView().findViewById<EditText>(R.id.et_remind_content).setText("带猫去打疫苗")
        DebounceReset.enableClicks()
        topbar.tv_right.performClick()
        waitUntil { backend.store.first("reminds") { it.getString("title") == "带猫去打疫苗" } != null }
        run.follow()
        waitUntil { adapter.data.any { it.title == "带猫去打疫苗" } }

        removeRow(run, remind, "交季度房租")
        waitUntil { backend.store.first("reminds") { it.getString("title") == "交季度房租" } == null }
        assertEquals(0, events("交季度房租"))
        // The removed title must be gone from the list while the edited one stays, hence false
        // then true.
        assertEquals(listOf(false, true), listOf("交季度房租", "带猫去打疫苗").map { t -> adapter.data.any { it.title == t } })
    }

    @Test
    fun aDoubleTapOnCompleteSavesTheReminderOnceAndStaysInTheApp() {
        val run = AppRun()
        val main = tapAdd(run)
        val create = { main.findFragment(CreateRemindFragment::class.java) }
        waitUntil { create()?.contentAdapter?.getFragment(0)?.view != null }
        val input = create()!!.contentAdapter.getFragment(0) as CreateRemindInputFragment
        input.requireView().findViewById<EditText>(R.id.et_remind_content).setText("取回干洗衣服")
        // The time is set straight on the input page, one day ahead (86,400,000 ms is 24 hours),
        // without using the picker.
        input.remindTime = System.currentTimeMillis() + 86_400_000L
        // Two clicks back to back with no enableClicks between them. The assertion below counts
        // the matching records removed from the store, and that count must be exactly 1.
        create()!!.requireView().findViewById<TopbarLayout>(R.id.topbar).tv_right.apply { performClick(); performClick() }
        run.follow()
        assertEquals(1, backend.store.remove("reminds") { it.getString("title") == "取回干洗衣服" })
        // Saving must not finish the main activity.
        assertEquals(false, main.isFinishing)
    }

    @Test
    fun aBirthdayPickedOnTheLunarWheelsOfALeapYearGivesItsDay() {
        val run = AppRun()
        val main = tapAdd(run)
        val create = { main.findFragment(CreateRemindFragment::class.java) }
        waitUntil { create()?.view != null }
        // Page 1 of vp_content is the birthday page, whose time field opens the date picker.
        create()!!.requireView().findViewById<ViewPager>(R.id.vp_content).currentItem = 1
        waitUntil { create()!!.contentAdapter.getFragment(1)?.view != null }
        val birthday = create()!!.contentAdapter.getFragment(1)!!.requireView()
        birthday.findViewById<View>(R.id.tv_remind_time).performClick()
        val dialog = { create()!!.childFragmentManager.findFragmentByTag("datePicker") as DatePickerDialog? }
        waitUntil { dialog()?.view != null }
        // Page 1 of the dialog's pager is the lunar one. Its fragment is found by the ARG_TYPE
        // argument, not by position.
        dialog()!!.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val lunar = { dialog()!!.childFragmentManager.fragments.firstOrNull { it.arguments?.getInt(DateWheelFragment.ARG_TYPE) == DateWheelFragment.TYPE_CHINESE_LUNAR } }
        waitUntil { lunar()?.view != null }
        val wheels = lunar()!!.requireView()
        // a wheel that comes to rest tells its listener
        fun turn(id: Int, position: Int) = wheels.findViewById<WheelPicker>(id).run {
            // false skips the scroll animation. Calling onItemSelected by hand makes the month and
            // day wheels refill at once.
            setSelectedItemPosition(position, false)
            onItemSelectedListener.onItemSelected(this, data[position], position)
        }
        // lunar 2023: a 30-day second month, then the leap second month of 29 days from 22 March
        turn(R.id.picker_year, 2023 - 1900)
        // Month index 1 is the second month. Index 2 is the leap second month that follows it, and
        // its day wheel is checked next.
        turn(R.id.picker_month, 1)
        assertEquals(30, wheels.findViewById<WheelPicker>(R.id.picker_day).data.size)
        turn(R.id.picker_month, 2)
        assertEquals(listOf("闰二月", 29), listOf(wheels.findViewById<WheelPicker>(R.id.picker_month).data[2], wheels.findViewById<WheelPicker>(R.id.picker_day).data.size))
        // Day index 0 is the first day of the leap month. The assertion below expects its solar
        // date.
        turn(R.id.picker_day, 0)
        dialog()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        idle()
        assertEquals("2023年3月22日", birthday.findViewById<TextView>(R.id.tv_remind_time).text.toString())
    }

    @Test
    fun remindsOfAnActivityFromItsArticlePageAndRemovesItFromTheTab() {
        StartTest.logIn(backend)
        val run = AppRun()
        // Activity 102's article page. The same id is what the stored reminder must carry.
        val page = ArticleStart.open(run, 102)
        waitUntil { page.findViewById<View>(R.id.sale_single_btn_area).isShown }
        page.findViewById<View>(R.id.sale_single_btn_area).performClick()
        val times = { page.supportFragmentManager.findFragmentByTag("remindTimeSelectDialog") as RemindTimeSelectDialog? }
        waitUntil { times()?.view?.findViewById<RecyclerView>(R.id.rv_options)?.findViewHolderForAdapterPosition(0) != null }
        // The first time option is chosen, then confirmed.
        times()!!.requireView().findViewById<RecyclerView>(R.id.rv_options).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        times()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        run.follow()
        // The reminder must be stored with activity id 102 and user id "1".
        waitUntil { backend.store.first("reminds") { it.getLongValue("activityId") == 102L && it.getString("userId") == "1" } != null }
        waitUntil { events("城市篮球联赛 决赛") == 1 }

        // Back from the article page to the main screen, where the remind tab lists the new
        // reminder.
        page.onBackPressed()
        run.follow()
        val remind = remindTab(run)
        val adapter = remind.requireView().findViewById<RecyclerView>(R.id.rv_reminds).adapter as RemindListAdapter
        waitUntil { adapter.data.any { it.title == "城市篮球联赛 决赛" } }
        removeRow(run, remind, "城市篮球联赛 决赛")
        waitUntil { backend.store.first("reminds") { it.getLongValue("activityId") == 102L && it.getString("userId") == "1" } == null }
        assertEquals(0, events("城市篮球联赛 决赛"))
    }
}

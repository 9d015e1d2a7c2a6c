/*
 * Presents a date selector as one of two bottom sheets: a month-grid calendar in "DAY" mode or a
 * wheel date picker in "MONTH" mode, both tied to a week strip. The week strip, grid and picker
 * keep each other's selection in step, and each accepted choice is reported through
 * onSelectedListener. setCalendarList must run before show, dismiss or toggle can act, since it
 * sets the bounds and picks the active sheet behavior. Marker and festival data for each viewed
 * year is requested from HomeViewModel and merged into the grid whenever its live data emits.
 */
package com.brimemex.future.marble.moudle.allFuture.map.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil
import com.brimemex.future.marble.moudle.allFuture.home.calendar.view.WeekCalendarWidget
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel
import kotlinx.android.synthetic.main.fragment_home_calendar2.view.*
import java.text.ParseException

class CalendarSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set by setCalendarList; show() reads whether it is initialized to know that setup has run.
     */
    private lateinit var data: List<Calendar>

    /**
     * Behavior of the sheet chosen by mode; stays uninitialized for any other mode, so dismiss and
     * toggle return early.
     */
    lateinit var behavior: BottomSheetBehavior<*>

    /**
     * First entry of the list: the fallback selection in selectTime and the picker's reset target
     * when confirm is rejected.
     */
    private lateinit var first: Calendar
    /**
     * Both maps are keyed by Calendar.toString() and never cleared, so data from every loaded year
     * accumulates.
     */
    private val calendarScheme = HashMap<String, Calendar>()
    private val calendarFestival = HashMap<String, String>()
    private lateinit var viewModel: HomeViewModel

    /**
     * The view's parent must be a CoordinatorLayout with a BottomSheetBehavior, or the casts
     * throw; zero peek plus skipCollapsed leaves the sheet only hidden or expanded.
     */
    private fun initBehavior(v: View) {
        val params = v.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<*>
        behavior.peekHeight = 0
        behavior.isHideable = true
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    init {
        View.inflate(context, R.layout.fragment_home_calendar2, this)
        initBehavior(content_day)
        initBehavior(content_month)

        // The week strip picked a date: mirror it into the grid and picker, refresh the arrows,
        // then notify; returning true accepts the pick.
        weekCalendarWidget.onPreSelectedListener = {
            calendarView.scrollToCalendar(it.year, it.month, it.day)
            datePickerView.select(it.year, it.month, it.day)
            updateArrow(it.year, it.month)
            onSelectedListener?.invoke(it)
            true
        }
        weekCalendarWidget.onRightIconClickListener = {
            toggle()
        }
        // Header text and arrow states follow each page change, whether swiped or arrow-driven.
        calendarView.setOnMonthChangeListener { year, month ->
            tv_calendar_time.text = ResUtils.getString(R.string.year_month_format).format(year, month)
            updateArrow(year, month)
        }
        leftArrow.setOnClickListener {
            calendarView.scrollToPre(true)
        }
        rightArrow.setOnClickListener {
            calendarView.scrollToNext(true)
        }
        datePickerView.yearPicker.isCurved = false
        datePickerView.monthPicker.isCurved = false
        datePickerView.dayPicker.isCurved = false

        // Only taps (isClick) are forwarded, so selections that arrive from the other views are
        // not echoed back to the week strip.
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {

            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (isClick) {
                    weekCalendarWidget.select(calendar)
                    onSelectedListener?.invoke(calendar)
                }
            }
        })
        tv_cancel.setOnClickListener {
            dismiss()
        }
        tv_confirm.setOnClickListener {
            // While the wheels are still moving, the selected value has not settled, so the tap is
            // ignored.
            if (datePickerView.isPickerScrolling) {
                return@setOnClickListener
            }

            val selectedCalendar = datePickerView.getSelectedCalendar()
            // The week strip decides whether the date is allowed; if not, the sheet stays open and
            // the picker jumps back to the first date.
            if (weekCalendarWidget.select(selectedCalendar)) {
                onSelectedListener?.invoke(selectedCalendar)
                dismiss()
            } else {
                datePickerView.select(first.year, first.month, first.day)
            }
        }
        initData()
    }

    /**
     * data must not be empty, because first() and last() throw. In DAY mode the grid runs from the
     * calendar's current date to the last entry; in MONTH mode the picker spans the first to the
     * last entry's year.
     */
    fun setCalendarList(data: List<Calendar>, mode: String) {
        weekCalendarWidget.setCalendarList(data, mode)
        this.mode = mode
        this.data = data
        this.first = data.first()
        this.last = data.last()

        if ("DAY".equals(mode, true)) {
            behavior = (content_day.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
            content_day.visibility = View.VISIBLE
            calendarView.setRange(
                calendarView.curYear,
                calendarView.curMonth,
                calendarView.curDay,
                last.year,
                last.month,
                last.day
            )
        } else if ("MONTH".equals(mode, true)) {
            behavior = (content_month.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
            content_month.visibility = View.VISIBLE
            datePickerView.setRange(first.year, last.year, "MONTH", 0)

        }
        // A callback set earlier is moved onto the newly chosen behavior; removing it first
        // prevents a duplicate registration.
        behaviorCallback?.also {
            behavior.removeBottomSheetCallback(it)
            behavior.addBottomSheetCallback(it)
        }
        // Deferred to the message queue, so year changes before it runs request no data.
        post {
            attachYearChangeListener()
        }
    }

    var onSelectedListener: ((Calendar) -> Unit)? = null


    /**
     * Swaps the callback on the current behavior when one exists; otherwise it is only stored, and
     * setCalendarList attaches it later.
     */
    var behaviorCallback: BottomSheetBehavior.BottomSheetCallback? = null
        set(value) {
            if (::behavior.isInitialized) {
                field?.also {
                    behavior.removeBottomSheetCallback(it)
                }
                value?.also {
                    behavior.addBottomSheetCallback(it)
                }
            }
            field = value

        }

    var mode: String? = null

    /**
     * Brings header, grid page, arrows and picker to the week strip's selection, or to the first
     * date when nothing is selected.
     */
    private fun selectTime() {
        val calendar = weekCalendarWidget.getSelectedCalendar() ?: first

        tv_calendar_time.text = ResUtils.getString(R.string.year_month_format).format(calendar.year, calendar.month)

        //选中时间跳转
        calendarView.scrollToCalendar(calendar.year, calendar.month, calendar.day)

        updateArrow(calendar.year, calendar.month)
        datePickerView.select(calendar.year, calendar.month, calendar.day)
    }

    /**
     * Returns true only when it actually starts hiding the sheet. The root's tap-to-dismiss is
     * cleared even when the sheet is already hidden.
     */
    fun dismiss(): Boolean {
        if (!::behavior.isInitialized) {
            return false
        }
        cl_root.setOnClickListener(null)
        cl_root.isClickable = false
        cl_root.isFocusable = false
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            return false
        }
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        return true
    }

    /**
     * Makes a tap on the root close the sheet, then syncs every view before expanding.
     */
    fun show() {
        if (!::data.isInitialized) {
            return
        }
        cl_root.setOnClickListener {
            dismiss()
        }
        selectTime()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * States other than hidden or expanded, such as dragging or settling, are left alone.
     */
    fun toggle() {
        if (!::behavior.isInitialized) {
            return
        }
        if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            show()
        } else if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            dismiss()
        }
    }

    /**
     * Acceptance is the week strip's decision; the listener runs only for an accepted date with
     * notifyListener set.
     */
    fun select(calendar: Calendar, notifyListener: Boolean = false): Boolean {
        return if (weekCalendarWidget.select(calendar)) {
            if (notifyListener) {
                onSelectedListener?.invoke(calendar)
            }
            true
        } else {
            false
        }
    }

    fun getWeekCalendarWidget(): WeekCalendarWidget {
        return weekCalendarWidget
    }

    /**
     * Each year switch requests that year's data; results come back through calendarLiveData and
     * parseCalendarInfo.
     */
    fun attachYearChangeListener() {
        calendarView.setOnYearChangeListener {
            viewModel.getCalendarInfo(it)
        }
    }

    private lateinit var last: Calendar

    /**
     * For example, if the last entry falls in year Y, month M, showing Y/M disables the right
     * arrow, and showing the calendar's current month disables the left one.
     */
    private fun updateArrow(selectedYear: Int, selectedMonth: Int) {
        //最后一个月下一箭头不可用，其他月份下一箭头可用
        if (last.year == selectedYear && last.month == selectedMonth) {
            rightArrow.setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_right_unabled))
            rightArrow.isEnabled = false
        } else {
            rightArrow.setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_right))
            rightArrow.isEnabled = true
        }
        //当前年当前月上月箭头不可用，其他时间可用
        if (calendarView.curYear == selectedYear && calendarView.curMonth == selectedMonth) {
            leftArrow.setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_left_unabled))
            leftArrow.isEnabled = false
        } else {
            leftArrow.setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_left))
            leftArrow.isEnabled = true
        }
    }

    /**
     * context must be a FutureSupportActivity, or the casts throw; the observer lives as long as
     * that activity, and the first request loads the current year.
     */
    private fun initData() {
        viewModel =
            ViewModelProviders.of(context as FutureSupportActivity).get(HomeViewModel::class.java)
        viewModel.calendarLiveData.observe(context as FutureSupportActivity, Observer {
            parseCalendarInfo(it?.filterNotNull())
        })
        viewModel.getCalendarInfo(calendarView.curYear)
    }

    /**
     * A null list is ignored; an item that fails to parse is logged and skipped. dateType 4 stores
     * its desc as a festival, every other type becomes a scheme marker, and the full maps are
     * pushed to the grid on each emission.
     */
    private fun parseCalendarInfo(calendarItems: List<CalendarItem>?) {
        if (calendarItems == null) {
            return
        }
        for (item in calendarItems) {
            try {
                val calendar: Calendar = CalendarSchemeUtil.parseCalendarItem(item)
                if (item.dateType != 4) {
                    calendarScheme.put(calendar.toString(), calendar)
                } else {
                    calendarFestival.put(calendar.toString(), item.desc)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        calendarView.setSchemeDate(calendarScheme)
        calendarView.setSpecialFestivalMap(calendarFestival)
    }
}

/*
 * Shows a drop-down time filter: a panel slides down over a fading shadow and offers a horizontal
 * list of preset periods plus a calendar for picking one day. Festival data observed from
 * FestivalViewModel is parsed into scheme and festival maps that mark the calendar. Every exit
 * (choosing a period or a day, touching outside, back, collapseFilter) goes through doPopAnimate.
 * That method slides the panel back up and reports to listener only when the animation ends. The
 * isPopping flag lets the first exit win and ignores later ones until the enter animation runs
 * again.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setMargin
import com.haibin.calendarview.CalendarRvView
import com.haibin.calendarview.CalendarView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapter.TimeListAdapter
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.adapterdelegate.TimeItemAdapterDelegate
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalViewModel
import kotlinx.android.synthetic.main.fragment_filter_time_2.*

import java.text.ParseException
import java.util.Calendar

/**
 * viewHeight both sizes cl_filter and sets the slide distance; topHeight pushes the whole
 * container down from the top.
 */
class FilterTimeFragment2 constructor(override var viewHeight: Int = 0, override var topHeight: Int=0)
    : FutureSupportFragment(), FilterView {
    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_time_2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fl_container.setMargin(top = topHeight)
        ViewUtils.setHeight(cl_filter, viewHeight)
        // Starts the panel hidden one pixel beyond its own height, e.g. viewHeight 500 gives -501,
        // the same start value the enter animation uses.
        cl_filter.translationY = -viewHeight-1f
        fl_shadow.alpha = 0f
    }

    override fun lazyInit() {
        // The slide-in runs at lazy init, so the hidden start state set in onViewCreated is what
        // appears first.
        doEnterAnimate()
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(CANCEL, null, 0)
        // Returning true consumes back; nothing is popped here, and the listener is told only
        // after the slide-out ends.
        return true
    }

    override fun refreshFilterView() {
        // Reloads festival data for the current year and, in single-day mode, scrolls the calendar
        // back to the chosen date.
        viewModel.getCalendarInfo(Calendar.getInstance().get(Calendar.YEAR))
        initMode()
    }

    override fun collapseFilter() {
        doPopAnimate(CANCEL, null, 0)
    }

    /**
     * Keyed by the calendar's string form, so a later item for the same date replaces an earlier
     * one; neither map is cleared, so data from several loaded years accumulates.
     */
    private val calendarScheme: MutableMap<String, com.haibin.calendarview.Calendar> = HashMap()
    private val calendarFestival: MutableMap<String, String> = HashMap()
    private var adapter: TimeListAdapter = TimeListAdapter()
    /**
     * Set by doPopAnimate and reset only by doEnterAnimate, so a second exit request during or
     * after the slide-out is dropped.
     */
    private var isPopping = false

    lateinit var viewModel: FestivalViewModel

    /**
     * Flags passed to doPopAnimate to choose which listener method fires; PERIOD and SINGLE_DAY
     * are also the values of selectedMode.
     */
    companion object {
        const val PERIOD = 1
        const val SINGLE_DAY = 2
        const val CANCEL = 3
    }

    /**
     * Must be assigned before any exit animation finishes, since onAnimationEnd calls it without a
     * check.
     */
    lateinit var listener: TimeSelectListener

    /**
     * Long.MIN_VALUE means no date has been chosen; initMode then falls back to today.
     */
    var selectedDate: Long = Long.MIN_VALUE
    var selectedMode: Int = PERIOD

    /**
     * The adapter gets this list by reference, so selection flags changed here show once
     * notifyDataSetChanged runs.
     */
    var timeItems: ArrayList<TimeItem> = ArrayList()

    private fun initData() {
        // The observer is bound to this fragment's lifecycle, so every load, including year
        // changes, ends in parseCalendarInfo.
        viewModel.calendarLiveData.observe(this, Observer {
            parseCalendarInfo(it)
        })
        viewModel.getCalendarInfo(Calendar.getInstance().get(Calendar.YEAR))
    }

    private fun initMode() {
        if (selectedMode == SINGLE_DAY) {
            val instance = Calendar.getInstance()
            if (selectedDate > Long.MIN_VALUE) {
                instance.setTimeInMillis(selectedDate)
            }
            // Calendar.MONTH counts from zero while the view counts months from 1, so March (2) is
            // passed as 3.
            calendar_rv.scrollToCalendar(instance[Calendar.YEAR], instance[Calendar.MONTH] + 1, instance[Calendar.DAY_OF_MONTH])
        }
    }

    private fun initView() {
        calendar_rv.setDateSelectListener(object : CalendarRvView.CalendarRvViewDateSelectListener {
            override fun onDateSelected(dateMills: Long) {
                // Picking a day clears every preset period so only one kind of selection appears
                // chosen.
                for (timeItem in timeItems) {
                    timeItem.isSelected = false
                }
                adapter.notifyDataSetChanged()
                doPopAnimate(SINGLE_DAY, null, dateMills)
            }
        })
        calendar_rv.setOnYearChangeListener(object : CalendarView.OnYearChangeListener {
            override fun onYearChange(i: Int) {
                viewModel.getCalendarInfo(i)
            }
        })
        // every date is intercepted
        calendar_rv.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar): Boolean {
                return true
            }

            override fun onCalendarInterceptClick(calendar: com.haibin.calendarview.Calendar, isClick: Boolean) {
            }
        })
        calendar_rv.setSelectDefaultDate(false)
        cl_root.setOnClickListener {
            doPopAnimate(CANCEL, null, 0)
        }
        // Returning true consumes every touch on the root; lifting the finger starts the cancel
        // exit.
        cl_root.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                doPopAnimate(CANCEL, null, 0)
            }
            true
        }
    }

    private fun parseCalendarInfo(calendarItems: List<CalendarItem>?) {
        if (calendarItems == null) {
            return
        }
        for (item in calendarItems) {
            try {
                val calendar = CalendarSchemeUtil.parseCalendarItem(item)
                // Items whose dateType is 4 add only their description as a festival label; all
                // others become scheme marks.
                if (item.dateType != 4) {
                    calendarScheme[calendar.toString()] = calendar
                } else {
                    calendarFestival[calendar.toString()] = item.desc
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        calendar_rv.setSchemeDate(calendarScheme)
        calendar_rv.setSpecialFestivalMap(calendarFestival)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // viewModel must exist before initData observes it and before refreshFilterView can run.
        viewModel = ViewModelProvider(this).get(FestivalViewModel::class.java)
        initData()
        initMode()
        initView()
        initTimeRec()
    }

    private fun initTimeRec() {
        val delegate = TimeItemAdapterDelegate()
        // Marks only the tapped item as selected, clears any single-day selection in the calendar,
        // then exits with that item.
        delegate.onItemClick = { index ->
            for ((i, timeItem) in timeItems.withIndex()) {
                timeItem.isSelected = i == index
            }
            adapter.notifyDataSetChanged()
            calendar_rv.clearSingleSelect()
            doPopAnimate(PERIOD, timeItems.get(index), 0)
        }
        adapter.addAdapterDelegate(delegate)
        rec_time.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rec_time.adapter = adapter
        adapter.setItems(timeItems)
        adapter.notifyDataSetChanged()
    }

    private fun doEnterAnimate() {
        // Re-arms doPopAnimate so the next exit request is accepted.
        isPopping = false
        //透明度
        val animator1 = ObjectAnimator.ofFloat(fl_shadow, "alpha", 0f, 1f)
        //隐藏区域的高度
        val animator2 = ObjectAnimator.ofFloat(cl_filter, "translationY", -viewHeight - 1f, 0f)
        val animUp = AnimatorSet()

        animUp.playTogether(animator1, animator2)
        animUp.duration = 300
        animUp.interpolator = LinearInterpolator()
        animUp.start()
    }

    private fun doPopAnimate(flag: Int, timeItem: TimeItem?, timeMills: Long) {
        if (isPopping) return
        isPopping = true
        //透明度
        val animator1 = ObjectAnimator.ofFloat(fl_shadow, "alpha", 1f, 0f)
        //隐藏区域的高度
        val animator2 = ObjectAnimator.ofFloat(cl_filter, "translationY", 0f, -viewHeight - 1f)
        val animUp = AnimatorSet()

        animUp.playTogether(animator1, animator2)
        animUp.duration = 300
        animUp.interpolator = LinearInterpolator()
        animUp.start()

        // The listener is attached after start(), but the end callback still arrives because the
        // set runs for 300 ms.
        animUp.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                when (flag) {
                    // The non-null assertion depends on PERIOD always being passed with a
                    // TimeItem, as the item click handler does.
                    PERIOD -> listener.onPeriodSelect(timeItem!!)
                    SINGLE_DAY -> listener.onSingleDaySelect(timeMills)
                    CANCEL -> listener.onTimeCancel()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a month calendar limited to dates from today up to the maximum in param, opened on the
 * selected date. Tapping a date returns it as fragment result 100 under "selected_calendar" and
 * closes the page; tapping the root layout also closes it. Calendar info is loaded for the current
 * year, then again on each year change, and every load adds to two maps that are pushed into the
 * calendar view as marks and festival labels. The header text and the enabled state of both arrows
 * follow the month shown.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil
import com.brimemex.future.marble.moudle.allFuture.home.viewmodel.HomeViewModel

import java.text.ParseException

class CalendarFragment : FutureSupportFragment() {
    companion object {

        /**
         * The param is written through the argument delegate before the fragment is attached, so
         * initView can read it.
         */
        @JvmStatic
        fun newInstance(param: CalendarParam): CalendarFragment {
            return CalendarFragment().apply { this.param = param }
        }
    }

    // Kept in the arguments, so the system can recreate the page with its range.
    var param: CalendarParam by argument()
        private set

    private lateinit var viewModel: HomeViewModel
    /**
     * Keyed by the calendar's string form; entries build up across loaded years, and a repeated
     * key replaces the older value.
     */
    private val calendarScheme: MutableMap<String, Calendar> = HashMap()
    /**
     * Holds the description for each date of type 4, under the same kind of key as the scheme map.
     */
    private val calendarFestival: MutableMap<String, String> = HashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_calendar
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ViewUtils.setHeight(requireView().findViewById<View>(R.id.topView), param.topViewHeight)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }

        })

        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)

        // The lower bound is today, so earlier dates fall outside the range and cannot be
        // selected.
        calendarView.setRange(
            calendarView.curYear, calendarView.curMonth, calendarView.curDay,
            param.maxYear, param.maxYearMonth, param.maxYearDay
        )
        requireView().findViewById<TextView>(R.id.tv_calendar_time).text =
            String.format(
                getString(R.string.year_month_format),
                param.selectedYear,
                param.selectedYearMonth
            )
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .scrollToCalendar(param.selectedYear, param.selectedYearMonth, param.selectedYearDay)
        // The month listener is registered after the scroll, so the first arrow state has to be
        // set here.
        updateArrow(param.selectedYear, param.selectedYearMonth)
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(
            object : CalendarView.OnMonthChangeListener {
                override fun onMonthChange(year: Int, month: Int) {
                    requireView().findViewById<TextView>(R.id.tv_calendar_time).text =
                        String.format(getString(R.string.year_month_format), year, month)
                    updateArrow(year, month)
                }

            })
        // Each year change fetches that year; the results are merged into the maps rather than
        // replacing them.
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnYearChangeListener(object :
            CalendarView.OnYearChangeListener {
            override fun onYearChange(year: Int) {
                viewModel.getCalendarInfo(year)
            }

        })
        requireView().findViewById<ImageView>(R.id.leftArrow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                Report.addAction("datedlg", "leftclick");
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre(true)
            }

        })
        requireView().findViewById<ImageView>(R.id.rightArrow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                Report.addAction("datedlg", "nextclick");
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext(true)
            }

        })
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(
            object : CalendarView.OnCalendarSelectListener {
                // Taps outside the allowed range are ignored.
                override fun onCalendarOutOfRange(calendar: Calendar) {
                }

                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    // Selections not made by a click are ignored, so only a user tap returns a
                    // result and closes the page.
                    if (isClick) {
                        Report.addAction("datedlg", "dateclick");
                        val bundle = Bundle()
                        bundle.putSerializable("selected_calendar", calendar)
                        // Request code 100 tells the receiver this result came from the date
                        // picker.
                        setFragmentResult(100, bundle)
                        pop()
                    }
                }

            })
    }

    /**
     * The right arrow is disabled on the maximum month and the left arrow on the current month. If
     * the range holds a single month, both are disabled.
     */
    private fun updateArrow(selectedYear: Int, selectedMonth: Int) {
        if (param.maxYear == selectedYear && param.maxYearMonth == selectedMonth) {
            requireView().findViewById<ImageView>(R.id.rightArrow)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_right_unabled))
            requireView().findViewById<ImageView>(R.id.rightArrow).setEnabled(false)
        } else {
            requireView().findViewById<ImageView>(R.id.rightArrow)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_right))
            requireView().findViewById<ImageView>(R.id.rightArrow).setEnabled(true)
        }

        if (requireView().findViewById<CalendarView>(R.id.calendarView).curYear == selectedYear
            && requireView().findViewById<CalendarView>(R.id.calendarView).curMonth == selectedMonth
        ) {
            requireView().findViewById<ImageView>(R.id.leftArrow)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_left_unabled))
            requireView().findViewById<ImageView>(R.id.leftArrow).setEnabled(false)
        } else {
            requireView().findViewById<ImageView>(R.id.leftArrow)
                .setImageDrawable(ResUtils.getDrawable(R.drawable.calendar_arrow_left))
            requireView().findViewById<ImageView>(R.id.leftArrow).setEnabled(true)
        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The view model is scoped to this fragment, so its data lives only as long as this page.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        // Null entries are dropped before parsing; a null list is passed on as null.
        viewModel.calendarLiveData.observe(this, object : Observer<List<CalendarItem?>?> {
            override fun onChanged(t: List<CalendarItem?>?) {
                parseCalendarInfo(t?.filterNotNull())
            }

        })

        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        // Loads the current year first; later years load only through the year listener.
        viewModel.getCalendarInfo(calendarView.curYear)
    }

    /**
     * A null list returns without touching the view. An item that throws ParseException is logged
     * and skipped, and the remaining items are still stored.
     */
    private fun parseCalendarInfo(t: List<CalendarItem>?) {
        t ?: return
        for (calendarItem in t) {
            try {
                val calendar = CalendarSchemeUtil.parseCalendarItem(calendarItem)

                // date type 4 entries go to the festival map, all others to the scheme map
                if (calendarItem.dateType != 4) {
                    calendarScheme.put(calendar.toString(), calendar)
                } else {
                    calendarFestival.put(
                        calendar.toString(),
                        calendarItem.desc
                    )
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // The whole accumulated maps are pushed on every load, not only the new entries.
        requireView().findViewById<CalendarView>(R.id.calendarView).setSchemeDate(calendarScheme)
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setSpecialFestivalMap(calendarFestival)
    }

    /**
     * Reports the show event when the page first initializes lazily.
     */
    override fun lazyInit() {
        Report.addAction("datedlg", "show");
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

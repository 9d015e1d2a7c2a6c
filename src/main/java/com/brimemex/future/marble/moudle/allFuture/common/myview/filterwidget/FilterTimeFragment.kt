/*
 * Shows a bottom sheet with year and month wheel pickers over a fading backdrop, so the user can
 * pick a month between startYear and endYear, with endYear limited to months up to endMonth.
 * lazyInit fills the pickers, wires the clicks and slides the sheet in. Every way of closing
 * (cancel, confirm, backdrop tap, back press, collapseFilter) runs doPopAnimate, which reports to
 * listener only after the slide-out ends. The range and month cap are saved to and restored from
 * the instance state Bundle, and listener must be assigned before any close because it is
 * lateinit.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.MonthSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import kotlinx.android.synthetic.main.fragment_filter_time.*
import java.util.Calendar

/**
 * 筛选滚轮时间
 */
class FilterTimeFragment(override var viewHeight: Int = 0, override var topHeight: Int = 0) :
    FutureSupportFragment(), FilterView {

    var startYear = 0
    var endYear = 0
    /**
     * Caps the month list only when the selected year equals endYear; other years get the full
     * month list.
     */
    var endMonth = 12
    private var selectYear = 0
    private var selectMonth = 0
    /**
     * Set by doPopAnimate and cleared by doEnterAnimate, so each entry closes at most once.
     */
    private var popping = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_time
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).alpha = 0F
        // Places the sheet 345dp plus one pixel down, the same offset the animations use, so it
        // stays hidden until doEnterAnimate slides it up.
        requireView().findViewById<ConstraintLayout>(R.id.cl_filter).translationY = ResUtils.dp2px(345f) + 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.let {
            // The defaults apply only when a key is missing; restored values replace the ones
            // newInstance set.
            startYear = it.getInt("StartYear", 1970)
            endYear = it.getInt("EndYear", 2038)
            endMonth = it.getInt("EndMonth", 12)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("StartYear", startYear)
        outState.putInt("EndYear", endYear)
        outState.putInt("EndMonth", endMonth)
    }


    override fun lazyInit() {
        initPickers()
        initClick()
        doEnterAnimate()
    }

    private fun initPickers() {
        formatPicker(picker_year)
        formatPicker(picker_month)

        // Position 0 is startYear, so a year's position is year minus startYear.
        picker_year.data = TimeUtils.getYears(startYear, endYear).asList()
        picker_month.data = TimeUtils.getMonths(endMonth).asList()

        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        val month = instance.get(Calendar.MONTH) + 1
        // For example, with startYear 1970 and a current year of 2024, position 54 is selected.
        picker_year.setSelectedItemPosition(year - startYear, false)
        // Calendar.MONTH is zero-based, so adding 1 and then subtracting 1 gives the zero-based
        // position of the current month.
        picker_month.setSelectedItemPosition(month - 1, false)
        // the last year only offers months up to endMonth
        picker_year.setOnItemSelectedListener { _, _, position ->
            if (startYear + position == endYear) {
                picker_month.data = TimeUtils.getMonths(endMonth).asList()
            } else {
                picker_month.data = TimeUtils.getMonths().asList()
            }
        }
    }

    private fun formatPicker(picker: WheelPicker) {
        picker.setVisibleItemCount(7)
        picker.indicatorColor = ResUtils.getColor(R.color.color_F7F7F7)
        picker.setItemSpace(ResUtils.dp2pxInOffset(20f))
        picker.indicatorSize = ResUtils.dp2pxInOffset(1f)
        picker.itemTextColor = ResUtils.getColor(R.color.color_333333)
        picker.itemTextSize = ResUtils.sp2px(16f).toInt()
    }


    private fun initClick() {
        cancel.setOnClickListener {
            doPopAnimate(true)
        }
        confirm.setOnClickListener {
            // Turns picker positions back into values (month position 0 is month 1) and keeps them
            // in fields so onAnimationEnd can read them after the 300 ms slide-out.
            selectYear = picker_year.currentItemPosition + startYear
            selectMonth = picker_month.currentItemPosition + 1
            doPopAnimate(false)
        }
        cl_root.setOnClickListener {
            doPopAnimate(true)
        }
        // consume clicks so they don't reach cl_root
        cl_filter.setOnClickListener {

        }
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(true)
        // Consumes the back press; the fragment closes through the listener after the animation.
        return true
    }

    lateinit var listener: MonthSelectListener

    override fun collapseFilter() {
        doPopAnimate(true)
    }

    private fun doEnterAnimate() {
        popping = false
        val rootAnimator = ObjectAnimator.ofFloat(cl_root, "alpha", 0F, 1F)
        val filterAnimator = ObjectAnimator.ofFloat(cl_filter, "translationY", ResUtils.dp2px(345f) + 1, 0F)
        val set = AnimatorSet()
        set.playTogether(rootAnimator, filterAnimator)
        set.duration = 300L
        set.interpolator = LinearInterpolator()
        set.start()
    }


    private fun doPopAnimate(cancel: Boolean) {
        // Ignores taps made during the slide-out, so the listener gets only one result per entry.
        if (popping) return
        popping = true
        val rootAnimator = ObjectAnimator.ofFloat(cl_root, "alpha", 1F, 0F)
        val filterAnimator = ObjectAnimator.ofFloat(cl_filter, "translationY", 0F, ResUtils.dp2px(345f) + 1)
        val set = AnimatorSet()
        set.playTogether(rootAnimator, filterAnimator)
        set.duration = 300L
        set.interpolator = LinearInterpolator()
        set.start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // The flag is true for cancel, a backdrop tap, back press and collapseFilter, and
                // false only for confirm.
                if (cancel) {
                    listener.onTimeCancel()
                } else {
                    listener.onTimeSelect(selectYear, selectMonth)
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

    companion object {
        @JvmStatic
        fun newInstance(): FilterTimeFragment {
            // Leaves endMonth at 12, so the last year offers all twelve months.
            return FilterTimeFragment().apply {
                startYear = 1970
                endYear = 2038
            }
        }
    }

}

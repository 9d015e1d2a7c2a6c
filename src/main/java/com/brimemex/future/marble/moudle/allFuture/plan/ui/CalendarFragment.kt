/*
 * A bottom-sheet date picker that slides a calendar panel up over a fading shadow and reports one
 * chosen day, or a cancel, to a TimeSelectListener. Marked and festival days come from an
 * activity-scoped FestivalViewModel: an observer fills two maps and pushes them into the calendar
 * view, and each year change requests that year's data. Every exit (a day tap, root tap, close
 * icon or back) goes through doPopAnimate, which calls the listener only after the slide-down ends
 * and then pops the fragment. The isRunning flag is shared by both animations, so only one can
 * play at a time.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalViewModel
import kotlinx.android.synthetic.main.fragment_all_future_plan_calendar.*
import java.text.ParseException
import java.util.HashMap

class CalendarFragment: FutureSupportFragment() {
    // Kept in the arguments, so the system can recreate the panel with its height and first day.
    var viewHeight: Int by argument()
    /**
     * Not stored in the arguments, so after recreation by the system this stays null and every
     * listener call is skipped.
     */
    var listener: TimeSelectListener ? = null
    var startTime: java.util.Calendar by argument()

    /**
     * Both maps are fields, so entries from each year loaded are kept and sent again together, and
     * a repeated key replaces the older value.
     */
    private val calendarScheme = HashMap<String, Calendar>()
    private val calendarFestival = HashMap<String, String>()

    private val viewModel by lazy {
        // Scoped to the hosting activity rather than this fragment, so the same FestivalViewModel
        // and its LiveData are shared with other fragments in that activity.
        ViewModelProvider(_mActivity as ViewModelStoreOwner).get(
            FestivalViewModel::class.java
        )
    }

    companion object {
        const val SINGLE_DAY = 0 //选择了单一日期
        const val CANCEL = 1 //取消

        /**
         * startTime defaults to the moment of creation, which makes it the earliest day that can
         * be picked.
         */
        fun newInstance(viewHeight: Int, listener: TimeSelectListener,startTime: java.util.Calendar = java.util.Calendar.getInstance()) = CalendarFragment()
            .apply {
                this.viewHeight = viewHeight
                this.listener = listener
                this.startTime = startTime
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_plan_calendar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.setHeight(cl_filter, viewHeight)
        // Parks the panel one pixel beyond its own height, for example 601 for a height of 600, so
        // it starts fully below view before lazyInit slides it up.
        cl_filter.translationY = viewHeight+1f
        fl_shadow.alpha = 0f
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    //初始化数据
    private fun initData() {
        //获取时间插件数据
        viewModel.calendarLiveData.observe(this, androidx.lifecycle.Observer <List<CalendarItem>>{
            parseCalendarInfo(it)
        })
        // The first load is for the current year; later years are loaded from the year-change
        // listener below.
        viewModel.getCalendarInfo(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR))
    }

    //初始化view
    private fun initView() {
        calendar_rv.setDateSelectListener{
            // Days before startTime are ignored without closing the panel.
            if(it>=startTime.timeInMillis){
                doPopAnimate(SINGLE_DAY,null,it)
            }
        }

        calendar_rv.setOnYearChangeListener {
            viewModel.getCalendarInfo(it)
        }

        calendar_rv.setOnCalendarInterceptListener(object: CalendarView.OnCalendarInterceptListener{
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                // Returns true for every day passed in.
                return true
            }

            override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {
                
            }

        })


        //拦截点击，避免传到cl_root
        cl_filter.setOnClickListener {
        }

        cl_root.setOnClickListener {
            doPopAnimate(CANCEL, null,0)
        }

        iv_close.setOnClickListener {
            doPopAnimate(CANCEL, null,0)
        }
    }

    /**
     * Set when an animation starts and cleared only in onAnimationEnd; while true, new enter or
     * pop requests are dropped, so a tap during the slide-in does nothing.
     */
    private var isRunning = false

    private fun parseCalendarInfo(calendarItems: List<CalendarItem>?){
        if(calendarItems == null){
            return
        }

        for (calendarItem in calendarItems){
            try {
                val calendar = CalendarSchemeUtil.parseCalendarItem(calendarItem)
                // Items with dateType 4 keep only their desc text as a festival label, while all
                // other types are kept as whole scheme Calendars; both maps use
                // calendar.toString() as the key.
                if (calendarItem.dateType != 4){
                    calendarScheme[calendar.toString()] = calendar
                }else{
                    calendarFestival[calendar.toString()] = calendarItem.desc
                }

            } catch (e: ParseException) {
                e.printStackTrace()
            }

        }

        calendar_rv.setSchemeDate(calendarScheme)
        calendar_rv.setSpecialFestivalMap(calendarFestival)
    }

    override fun onBackPressedSupport(): Boolean {
        doPopAnimate(CANCEL, null,0)
        // Always consumes back, so the fragment closes only through the exit animation.
        return true
    }

    override fun lazyInit() {
        doEnterAnimate()
    }

    //开启进场动画，从下到上
    private fun doEnterAnimate() {
        val animator1: ObjectAnimator = ObjectAnimator.ofFloat(fl_shadow,
            "alpha", 0F, 1F)
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(cl_filter,
            "translationY", viewHeight+1f, 0f)
        val set = AnimatorSet()
        set.playTogether(animator1, animator2)
        set.duration = 300
        set.interpolator = LinearInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                isRunning = false
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        if (!isRunning) {
            isRunning = true
            set.start()
        }
    }

    //开启退场动画，从上到下
    private fun doPopAnimate(flag: Int, timeItem: TimeItem?,timeMills: Long) {
        val animator1: ObjectAnimator = ObjectAnimator.ofFloat(fl_shadow,
            "alpha", 1F, 0F)
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(cl_filter,
            "translationY", 0f, viewHeight+1f)
        val set = AnimatorSet()
        set.playTogether(animator1, animator2)
        set.duration = 300
        set.interpolator = LinearInterpolator()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                isRunning = false
                // The listener is called only after the panel is off screen, and before pop();
                // flag picks which callback fires.
                when (flag) {
                    SINGLE_DAY -> {//选择了单一时间
                        listener?.onSingleDaySelect(timeMills)
                    }
                    CANCEL -> {//取消
                        listener?.onTimeCancel()
                    }
                }
                pop() //出栈
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        if (!isRunning) {
            isRunning = true
            set.start()
        }
    }

}

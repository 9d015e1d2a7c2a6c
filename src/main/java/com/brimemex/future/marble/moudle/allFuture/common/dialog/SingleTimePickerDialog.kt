/*
 * Shows a bottom dialog with five wheels for year, month, day, hour and minute, starts them at the
 * current time, and reports the chosen values through timeSelectedListener. Arguments read in
 * onCreate choose the title and whether past or future times are refused. initView fills and
 * styles the wheels through initPickers and setToday, then wires the cancel and confirm buttons. A
 * wheel position maps to its value as year = position + startYear, month and day = position + 1,
 * and hour and minute = position. startYear and endYear must be set before the view is built,
 * since setToday reads them.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog

import android.os.Bundle
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.marble.AHcommon.ifIsNotNullOrEmpty
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

import java.util.Calendar

/**
 * 说明：时间选择器dialog
 *
 */
class SingleTimePickerDialog : BottomDialogFragment() {
    /**
     * Checks run only when this equals FORBID_PAST or FORBID_FUTURE; null or any other string lets
     * every time through.
     */
    private var forbidState: String? = null
    private var title: String? = null

    /**
     * Gets onItemClick on each wheel selection, onDateCancel on cancel, and onDateSelected only
     * after a confirm that passes the checks.
     */
    var timeSelectedListener: OnTimeWheelPickerListener? = null
    /**
     * Lower bound of the year wheel, and the offset that turns a year position into a year.
     */
    var startYear: Int = 1970
    var endYear: Int = 2038

    override fun getLayoutResId(): Int {
        return R.layout.dialog_all_future_single_time_picker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog made without newInstance has no arguments, so forbidState and title stay null
        // and no time check runs.
        if (arguments != null) {
            forbidState = requireArguments().getString("fragment_arg_1")
            title = requireArguments().getString("fragment_arg_2")
        }
    }

    override fun initView() {
        title.ifIsNotNullOrEmpty {
            requireView().findViewById<TextView>(R.id.title_tx).text = it
            ""
        }
        initPickers()

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            timeSelectedListener?.onDateCancel()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The time check only runs when a forbid argument was given.
            if (null != forbidState) {
                val year = requireView().findViewById<WheelPicker>(R.id.picker_year).currentItemPosition + startYear
                val month = requireView().findViewById<WheelPicker>(R.id.picker_month).currentItemPosition + 1
                val day = requireView().findViewById<WheelPicker>(R.id.picker_day).currentItemPosition + 1
                val hour = requireView().findViewById<WheelPicker>(R.id.picker_hour).currentItemPosition
                val minute = requireView().findViewById<WheelPicker>(R.id.picker_minute).currentItemPosition
                // The picked time is compared with System.currentTimeMillis(), so it must be on
                // the same epoch-millisecond scale.
                val timeFromWheel = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
                // For example, if it is now 10:30 and 10:29 today is picked, FORBID_PAST shows the
                // toast and keeps the dialog open.
                if (forbidState == FORBID_PAST) {
                    if (timeFromWheel < System.currentTimeMillis()) {
                        //不能选择过去时间
                        AHToastUtils.showToast(getString(R.string.all_future_past_time_forbidden))
                        return@setOnClickListener
                    }
                } else if (forbidState == FORBID_FUTURE) {
                    if (timeFromWheel > System.currentTimeMillis()) {
                        //不能选择未来时间
                        AHToastUtils.showToast(getString(R.string.all_future_future_time_forbidden))
                        return@setOnClickListener
                    }
                }
            }
            dismissAllowingStateLoss()
            // The listener gets values worked out with the same position offsets as the check
            // above.
            timeSelectedListener?.onDateSelected(
                    requireView().findViewById<WheelPicker>(R.id.picker_year).currentItemPosition + startYear,
                    requireView().findViewById<WheelPicker>(R.id.picker_month).currentItemPosition + 1,
                    requireView().findViewById<WheelPicker>(R.id.picker_day).currentItemPosition + 1,
                    requireView().findViewById<WheelPicker>(R.id.picker_hour).currentItemPosition,
                    requireView().findViewById<WheelPicker>(R.id.picker_minute).currentItemPosition
            )
        }
    }

    /**
     * 设置滚轮选择
     */
    private fun initPickers() {
        setToday()
        formatPicker(requireView().findViewById<WheelPicker>(R.id.picker_year))
        formatPicker(requireView().findViewById<WheelPicker>(R.id.picker_month))
        formatPicker(requireView().findViewById<WheelPicker>(R.id.picker_day))
        formatPicker(requireView().findViewById<WheelPicker>(R.id.picker_hour))
        formatPicker(requireView().findViewById<WheelPicker>(R.id.picker_minute))

        // A year or month change rebuilds the day list, so its length matches the new month, such
        // as February in a leap year.
        requireView().findViewById<WheelPicker>(R.id.picker_year).setOnItemSelectedListener { picker, data, position ->
            timeSelectedListener?.onItemClick()
            requireView().findViewById<WheelPicker>(R.id.picker_day).setData(
                    listOf(*TimeUtils.getDays(position + startYear, requireView().findViewById<WheelPicker>(R.id.picker_month).currentItemPosition + 1, true))
            )
        }

        requireView().findViewById<WheelPicker>(R.id.picker_month).setOnItemSelectedListener { picker, data, position ->
            timeSelectedListener?.onItemClick()
            requireView().findViewById<WheelPicker>(R.id.picker_day).setData(
                    listOf(*TimeUtils.getDays(requireView().findViewById<WheelPicker>(R.id.picker_year).currentItemPosition + startYear, position + 1, true))
            )
        }

        // Day, hour and minute changes only notify the listener, since they do not change any
        // other wheel's list.
        requireView().findViewById<WheelPicker>(R.id.picker_day).setOnItemSelectedListener { picker, data, position ->
            timeSelectedListener?.onItemClick()
        }
        requireView().findViewById<WheelPicker>(R.id.picker_hour).setOnItemSelectedListener { picker, data, position ->
            timeSelectedListener?.onItemClick()
        }
        requireView().findViewById<WheelPicker>(R.id.picker_minute).setOnItemSelectedListener { picker, data, position ->
            timeSelectedListener?.onItemClick()
        }
    }

    /**
     * 设置时间为今天
     */
    private fun setToday() {
        // The year list runs from startYear to endYear, so position 0 is startYear.
        requireView().findViewById<WheelPicker>(R.id.picker_year).setData(listOf(*TimeUtils.getYears(startYear, endYear)))
        requireView().findViewById<WheelPicker>(R.id.picker_month).setData(listOf(*TimeUtils.getMonths()))

        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so it is used as the month position as is, and plus one
        // for getDays.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // Keeps today's year inside the wheel range. With 1970–2038 and a current year of 2040,
        // the year becomes 2038 at position 68.
        year = if (year < startYear) startYear else year
        year = if (year > endYear) endYear else year

        // Day data is built for the clamped year and the current month before any selection is
        // set.
        requireView().findViewById<WheelPicker>(R.id.picker_day).setData(listOf(*TimeUtils.getDays(year, month + 1, true)))

        requireView().findViewById<WheelPicker>(R.id.picker_hour).setData(listOf(*TimeUtils.getHours()))
        requireView().findViewById<WheelPicker>(R.id.picker_minute).setData(listOf(*TimeUtils.getMinutes1()))

        // Positions are set only after every wheel has its data; day and month use zero-based
        // positions.
        requireView().findViewById<WheelPicker>(R.id.picker_year).setSelectedItemPosition(year - startYear, false)
        requireView().findViewById<WheelPicker>(R.id.picker_month).setSelectedItemPosition(month, false)
        requireView().findViewById<WheelPicker>(R.id.picker_day).setSelectedItemPosition(day - 1, false)
        requireView().findViewById<WheelPicker>(R.id.picker_hour).setSelectedItemPosition(hour, false)
        requireView().findViewById<WheelPicker>(R.id.picker_minute).setSelectedItemPosition(minute, false)
    }

    /**
     * 设置滚轮选择器属性
     * @param picker WheelPicker
     */
    private fun formatPicker(picker: WheelPicker) {
        picker.setVisibleItemCount(7)
        picker.setIndicatorColor(ResUtils.getColor(R.color.color_F7F7F7))
        // Spacing and indicator sizes are given in dp and turned into pixels.
        picker.setItemSpace(ResUtils.dp2pxInOffset(20f))
        picker.setIndicatorSize(ResUtils.dp2pxInOffset(1f))
        picker.setItemTextColor(ResUtils.getColor(R.color.color_333333))
        picker.setItemTextSize(ResUtils.sp2px(16f).toInt())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 创建一个SingleTimePickerDialog实例
         * fragment_arg_1 是否允许选择过去、未来时间 传递参数类似 forbidPast
         * fragment_arg_2 弹窗标题
         */
        fun newInstance(forbid: String? = FORBID_PAST, title: String? = null): SingleTimePickerDialog {
            // forbid defaults to FORBID_PAST. Passing null turns off both time checks.
            return SingleTimePickerDialog().apply {
                this.arguments = Bundle().apply {
                    putString("fragment_arg_1", forbid)
                    putString("fragment_arg_2", title)
                }
            }
        }
    }
}

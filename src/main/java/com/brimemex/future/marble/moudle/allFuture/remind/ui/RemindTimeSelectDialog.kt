/*
 * Shows a bottom dialog of reminder options in a two-column grid, lets the user toggle several,
 * and reports the chosen option indexes to a listener. A newInstance factory packs the inputs into
 * arguments, onCreate copies them into fields, and initView relies on those fields to build the
 * options, pre-check earlier picks and wire the buttons. Confirm reports the checked indexes
 * through onSelect only when a listener is set and at least one item is checked.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import com.brimemex.future.marble.moudle.allFuture.common.dialog.BottomDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindTimeSelectAdapter
import kotlinx.android.synthetic.main.dialog_all_future_remind_time_select.*

class RemindTimeSelectDialog : BottomDialogFragment() {

    lateinit var remindTimeAdapter: RemindTimeSelectAdapter
    lateinit var options: List<RemindAlertHelper.RemindAlertWrapper>

    // Must be set by the caller; while null, confirm does nothing and the dialog stays open.
    var listener: RemindTimeSelectListener? = null
    var checked: ArrayList<Int>? = null
    // Stays -1 only when the dialog has no arguments; otherwise onCreate overwrites it.
    var timeMillis: Long = -1L
    var endTimeMillis: Long = -1L
    var timeType: Int = 0
    var isRange = false

    override fun getLayoutResId() = R.layout.dialog_all_future_remind_time_select

    override fun initView() {

        // Only TIME_TYPE_MINUTE (1) selects the accurate options; DAY, CONSTANT, UNKNOWN and any
        // other value fall through to the inaccurate ones.
        options = when (timeType) {
            TIME_TYPE_MINUTE -> {
                RemindAlertHelper.getAccurateOptions(timeMillis,endTimeMillis, isRange)
            }

            else -> {
                RemindAlertHelper.getInaccurateOptions(timeMillis,endTimeMillis, isRange)
            }

        }

        // Marks options whose index is in the earlier selection before the adapter is built, so
        // the first draw shows them checked; a null checked list leaves all unchecked.
        options.forEach {
            checked?.also { list ->
                if (list.contains(it.remindAlert.index)) {
                    it.isChecked = true
                }
            }
        }

        remindTimeAdapter = RemindTimeSelectAdapter(R.layout.item_all_future_remind_time_select, options)
        // Toggles the tapped item, tells the listener, then redraws just that row.
        remindTimeAdapter.setOnItemClickListener { adapter, view, position ->
            remindTimeAdapter.data[position].apply {
                isChecked = !isChecked
            }
            listener?.onItemClick()
            remindTimeAdapter.notifyItemChanged(position)
        }
        rv_options.layoutManager = GridLayoutManager(context, 2)
        rv_options.adapter = remindTimeAdapter

        val offset = ResUtils.dp2pxInOffset(12.0f)
        // Inserted at index 0 so this spacing runs before any other decoration.
        rv_options.addItemDecoration(GridLayoutItemDecoration(offset), 0)

        // Dismisses first, then calls onCancel.
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onCancel()
        }

        // Collects the checked indexes in list order, so items with indexes 2 and 5 checked give
        // onSelect([2, 5]); with none checked a toast asks for at least one and the dialog stays
        // open.
        confirm.setOnClickListener {
            listener?.apply {
                val checked = mutableListOf<Int>()
                remindTimeAdapter.data.forEach {
                    if (it.isChecked) {
                        checked.add(it.remindAlert.index)
                    }
                }
                if (checked.size > 0) {
                    onSelect(ArrayList(checked))
                    dismissAllowingStateLoss()
                } else {
                    AHToastUtils.showToast("请至少选择一项")
                }
            }

        }


    }

    // The keys must match those written by newInstance.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.also {
            timeMillis = it.getLong("intent_param_1")
            timeType = it.getInt("intent_param_2")
            isRange = it.getBoolean("intent_param_3")
            checked = it.getIntegerArrayList("intent_param_4")
            endTimeMillis = it.getLong("intent_param_5")
        }

    }


    // Carries the same five inputs as the first newInstance overload, in a single object.
    class RemindTimeConfig(var timeMillis: Long,
                           var endTimeMillis: Long,
                           var timeType: Int,
                           var isRange: Boolean,
                           var checked: ArrayList<Int>?) {

        constructor(activityTimeInfo: ActivityTimeInfo, checked: ArrayList<Int>?) : this(-1L,-1L,0,false, checked) {
            this.timeMillis = activityTimeInfo.startTimeMillis
            this.endTimeMillis = activityTimeInfo.endTimeMillis
            // Yields 1 (minute) when the accuracy is "MINUTE", otherwise 0 (day).
            this.timeType = if (activityTimeInfo.isAccuracy("MINUTE")) 1 else 0
            // Treated as a range whenever the start and end times differ.
            this.isRange = activityTimeInfo.startTime != activityTimeInfo.endTime
        }

    }

    companion object {

        const val TIME_TYPE_DAY = 0
        const val TIME_TYPE_MINUTE = 1
        const val TIME_TYPE_CONSTANT = 2
        const val TIME_TYPE_UNKNOWN = 3

        /**
         * Both overloads write the same five keys that onCreate reads back.
         */
        fun newInstance(timeMillis: Long, endTimeMillis: Long, timeType: Int, isRange: Boolean, checked: ArrayList<Int>) =
                RemindTimeSelectDialog().apply {
                    arguments = Bundle().also {
                        it.putLong("intent_param_1", timeMillis)  //活动日期时间
                        it.putInt("intent_param_2", timeType)     //活动日期时间回显的单位 0:天  1:分钟
                        it.putBoolean("intent_param_3", isRange)  //是否是时间区间
                        it.putIntegerArrayList("intent_param_4", checked)
                        it.putLong("intent_param_5", endTimeMillis)
                    }
                }

        fun newInstance(config: RemindTimeConfig) =
          RemindTimeSelectDialog().apply {
                  arguments = Bundle().also {
                  it.putLong("intent_param_1", config.timeMillis)  //活动日期时间
                  it.putInt("intent_param_2", config.timeType)     //活动日期时间回显的单位 0:天  1:分钟
                  it.putBoolean("intent_param_3", config.isRange)  //是否是时间区间
                  it.putIntegerArrayList("intent_param_4", config.checked)
                  it.putLong("intent_param_5", config.endTimeMillis)
              }
          }


    }

}

/*
 * Handles the free date-and-time picker that opens when an item has neither usable default remind
 * codes nor offered options. The chosen time is stored in item.timeYearLong, which is then
 * non-zero, so the helper's series prompt is skipped. A time after the activity's end first asks
 * for confirmation, and answering no leaves the time stored but saves nothing. Cancelling reports
 * the abandoned add through the helper and clears its dialog flags.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper

class SaveRemindPickerListener(
    private val helper: BaseRemindHelper,
    private val item: FeedItem,
    private val adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
    private val pos: Int
) : OnTimeWheelPickerListener {
    override fun onDateSelected(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int
    ) {
        item.timeYearLong = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
        // Example: for an activity ending at 1,000,000 ms, a picked time of 1,000,001 ms triggers
        // the confirmation, while a time equal to the end saves at once.
        if (item.timeYearLong > item.activityTime.endTimeMillis) {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(ResUtils.getString(R.string.confirm_select_remind_time))
                .setConfirmStr(ResUtils.getString(R.string.yes))
                .setCancelStr(ResUtils.getString(R.string.no))
                .setHideClose(true)
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        helper.saveRemind(item, null, adapter, pos)
                    }

                    override fun onCancel() {
                    }
                })
                .build()
                .show(helper.fragment.parentFragmentManager, "late_dialog")
        } else {
            helper.saveRemind(item, null, adapter, pos)
        }
    }

    override fun onDateCancel() {
        helper.doReportAddCancel(item, helper.getPosition())
        // yearLong and itemClicked are reset so the next add does not report this abandoned
        // dialog.
        helper.yearLong = false
        helper.itemClicked = false
    }

    override fun onItemClick() {
        helper.itemClicked = true
    }
}

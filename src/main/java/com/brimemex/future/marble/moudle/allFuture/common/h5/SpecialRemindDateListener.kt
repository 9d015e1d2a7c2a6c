/*
 * Receives the result of a time wheel picker used to set a reminder for a feed item. A picked date
 * becomes the item's timeYearLong and goes to the activity's addRemind, behind a confirmation
 * dialog when the time falls after the activity's end. Cancelling reports the cancel and resets
 * the activity's yearLong and itemClicked flags.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

class SpecialRemindDateListener(private val activity: AllFutureH5ArticleActivity , private val item: FeedItem) : OnTimeWheelPickerListener {
    override fun onItemClick() {
        // Marks on the activity that the user interacted with the picker; onDateCancel clears the
        // mark again.
        activity.itemClicked = true
    }

    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // The wheel fields are combined into one time value, which is compared with endTimeMillis
        // below.
        val time = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
        // If the picked time is past the activity's end and the activity time isn't year-accurate,
        // ask before overwriting. Choosing "no" leaves the item and reminder untouched.
        if (time > item.activityTime.endTimeMillis && !item.activityTime.isAccuracy("YEAR_LONG")) {
            CommonDialogFragment.CommonDialogBuilder()
                    .setTitle(ResUtils.getString(R.string.confirm_select_remind_time))
                    .setConfirmStr(ResUtils.getString(R.string.yes))
                    .setCancelStr(ResUtils.getString(R.string.no))
                    .setListener(
                            object : CommonDialogFragment.CommonDialogListener {
                                override fun onConfirm() {
                                    item.timeYearLong = time
                                    // addRemind gets a null list in both branches, so only the
                                    // item's new time is passed along.
                                    activity.addRemind(item, null as List<Int>?)
                                }

                                override fun onCancel() {}
                            }
                    )
                    .build()
                    .show(activity.supportFragmentManager, "late_dialog")
        } else {
            item.timeYearLong = time
            activity.addRemind(item, null as List<Int>?)
        }
    }

    override fun onDateCancel() {
        activity.doReportAddCancel(item)
        activity.yearLong = false
        activity.itemClicked = false
    }
}

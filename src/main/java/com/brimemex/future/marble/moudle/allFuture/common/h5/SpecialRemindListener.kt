/*
 * Handles a time wheel picker opened for one feed item in AllFutureH5Activity. A picked time
 * becomes a timestamp and is either stored at once or first confirmed through a yes/no dialog.
 * SpecialRemindConfirmListener finishes the same add-remind step. Cancelling reports to the
 * activity and clears its yearLong and itemClicked flags.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

class SpecialRemindListener(val activity: AllFutureH5Activity, val item: FeedItem) : OnTimeWheelPickerListener {

    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // The result is compared below with endTimeMillis, so both must be on the same millisecond
        // scale.
        val timeFromWheel = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
        // Tests the picked time: past the activity end without "YEAR_LONG" accuracy, a dialog
        // must confirm first.
        if (timeFromWheel > item.activityTime.endTimeMillis&&!item.activityTime.isAccuracy("YEAR_LONG")) {
            // The dialog keeps the picked time, so nothing is stored on the item unless the user
            // confirms; choosing no leaves the item as it was.
            CommonDialogFragment.CommonDialogBuilder()
                    .setTitle(ResUtils.getString(R.string.confirm_select_remind_time))
                    .setConfirmStr(ResUtils.getString(R.string.yes))
                    .setCancelStr(ResUtils.getString(R.string.no))
                    .setListener(SpecialRemindConfirmListener(this, timeFromWheel))
                    .build()
                    .show(activity.supportFragmentManager, "late_dialog")
        } else {
            // A time within the end, or any time when YEAR_LONG accuracy applies, is stored and
            // added immediately, with the same null list the confirm path passes.
            item.timeYearLong = timeFromWheel
            activity.addRemind(item, null as List<Int>?)
        }
    }

    override fun onDateCancel() {
        activity.doReportAddCancel(item)
        activity.yearLong = false
        activity.itemClicked = false
    }

    override fun onItemClick() {
        // This flag is cleared again in onDateCancel.
        activity.itemClicked = true
    }

}

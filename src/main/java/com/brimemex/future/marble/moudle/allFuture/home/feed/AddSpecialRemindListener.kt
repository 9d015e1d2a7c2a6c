/*
 * Turns a date and time picked on a wheel into a reminder for one feed item, and hands the work to
 * the hosting HomeWebFragment. A pick becomes a timestamp, which is stored on the item as
 * timeYearLong and passed to fragment.addRemind with a null list. A yes/no dialog may come first.
 * Cancelling the picker reports the cancel to the fragment and clears its yearLong and itemClicked
 * flags, and onItemClick sets itemClicked.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

class AddSpecialRemindListener(val fragment: HomeWebFragment, val item: FeedItem): OnTimeWheelPickerListener {


    override fun onDateSelected(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int
    ) {
        val timeStamp = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
        // The check uses the picked time: past the activity
        // end and not YEAR_LONG accuracy asks first.
        if(timeStamp > item.activityTime.endTimeMillis && !item.activityTime.isAccuracy("YEAR_LONG")){
            // Choosing "no" does nothing: the item keeps its old timeYearLong, no reminder is
            // added and the fragment's flags stay as they are.
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(ResUtils.getString(R.string.confirm_select_remind_time))
                .setConfirmStr(ResUtils.getString(R.string.yes))
                .setCancelStr(ResUtils.getString(R.string.no))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        // timeYearLong is written only once the user confirms, so a declined
                        // dialog leaves the item unchanged.
                        item.timeYearLong = timeStamp
                        fragment.addRemind(item, null as List<Int>?)
                    }

                    override fun onCancel() {

                    }
                })
                .build().show(fragment.childFragmentManager,"late_dialog")
        } else {
            item.timeYearLong = timeStamp
            fragment.addRemind(item, null as List<Int>?)
        }
    }

    override fun onDateCancel() {
        // The cancel is reported before the flags are reset.
        fragment.doReportAddCancel(item)
        fragment.yearLong = false
        fragment.itemClicked = false
    }

    override fun onItemClick() {
        fragment.itemClicked = true
    }
}

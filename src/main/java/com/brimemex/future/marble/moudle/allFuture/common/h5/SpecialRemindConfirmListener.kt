/*
 * On dialog confirm, it writes the held time onto the outer listener's item and has that
 * listener's activity add the remind. Cancel changes nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment

class SpecialRemindConfirmListener(private val outer: SpecialRemindListener, private val timeYearLong: Long) : CommonDialogFragment.CommonDialogListener {
    override fun onConfirm() {
        outer.item.timeYearLong = timeYearLong
        outer.activity.addRemind(outer.item, null as List<Int>?)
    }

    override fun onCancel() {

    }
}

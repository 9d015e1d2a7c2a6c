package com.bratelor.dls.marble.baseui.viewgroup

import android.content.Context
import android.widget.FrameLayout

/**
 * Year, month and day wheels opened on dateDefault ("yyyy年MM月dd日"); hands on to the
 * profile page's picker, which holds them.
 */
class BirthdayPicker(context: Context, year: List<Int>, dateDefault: String) : FrameLayout(context) {

    private val picker = com.brimemex.future.activity.profile.BirthdayPicker(context, years = year, birthday = dateDefault)

    init {
        addView(picker)
    }

    fun setCancelListener(listener: () -> Unit) {
        picker.cancelListener = listener
    }

    fun setConfirmListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        picker.confirmListener = listener
    }
}

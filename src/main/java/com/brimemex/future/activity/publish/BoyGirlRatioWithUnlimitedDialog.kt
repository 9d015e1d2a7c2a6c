/*
 * Bottom dialog with three wheel pickers for boy, girl and any-gender counts, each offering 0 to
 * max. newInstance stores max and the callback on a fresh fragment, and initView later builds the
 * pickers from max and wires the two buttons. Picker listeners write the selected positions into
 * mBoy, mGirl and mSecret. Confirm passes those three counts to the callback and closes only when
 * they add up exactly to max; otherwise it shows a toast and stays open.
 */
package com.brimemex.future.activity.publish

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.dialog.BottomDialogFragment
import kotlinx.android.synthetic.main.dialog_activity_bog_girl_ratio_with_unlimited.*

class BoyGirlRatioWithUnlimitedDialog: BottomDialogFragment() {

    // Each count starts at 0 and is set to a picker position, which equals the count because entry
    // i is labelled with i.
    private var mBoy: Int = 0
    private var mGirl: Int = 0
    private var mSecret: Int = 0
    private var max: Int = 0
    private var mSelectListener: ((Int, Int, Int) -> Unit)? = null
    override fun initView() {
        initPickers()
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tv_confirm.setOnClickListener {
            if (check()) {
                mSelectListener?.invoke(mBoy, mGirl, mSecret)
                dismissAllowingStateLoss()
            } else {
                AHToastUtils.showToast("请输入正确的总人数")
            }
        }
        }

    // The sum must equal max exactly, not just stay below it: with max 10, counts 4, 3 and 3 pass,
    // while 4, 3 and 2 fail.
    private fun check() : Boolean {
        return max == (mBoy + mGirl + mSecret)
    }

    private fun initPickers() {
        // The range 0..max is inclusive, so max 5 gives six entries, 0 through 5.
        wheel_picker_boy.setData((0..max).map { "$it" + "男" })
        // The two plus pickers show a single fixed label and have no listener, so they never
        // affect the counts.
        wheel_picker_plus1.setData(listOf("+"))
        wheel_picker_girl.setData((0..max).map { "$it" + "女" })
        wheel_picker_plus2.setData(listOf("+"))
        wheel_picker_unlimited.setData((0..max).map { "$it" + "不限性别" })
        formatPicker(wheel_picker_boy)
        formatPicker(wheel_picker_plus1)
        formatPicker(wheel_picker_girl)
        formatPicker(wheel_picker_plus2)
        formatPicker(wheel_picker_unlimited)
        wheel_picker_boy.setOnItemSelectedListener { picker, item, position ->
            mBoy = position
        }
        wheel_picker_girl.setOnItemSelectedListener { picker, item, position ->
            mGirl = position
        }
        wheel_picker_unlimited.setOnItemSelectedListener { picker, item, position ->
            mSecret = position
        }
    }

    private fun formatPicker(picker: WheelPicker) {
        // All pickers get the same look: nine visible rows, a 1dp indicator, 38dp spacing and 16sp
        // text.
        picker.setVisibleItemCount(9)
        picker.setIndicatorColor(ResUtils.getColor(R.color.color_D8D8D8))
        picker.setItemSpace(ResUtils.dp2pxInOffset(38f))
        picker.setIndicatorSize(ResUtils.dp2pxInOffset(1f))
        picker.setItemTextColor(ResUtils.getColor(R.color.color_333333))
        picker.setItemTextSize(ResUtils.sp2px(16f).toInt())
    }

    override fun getLayoutResId(): Int = R.layout.dialog_activity_bog_girl_ratio_with_unlimited

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * 带不限性别的性别限制弹窗
         * max 限制最大报名人数
         */
        fun newInstance(max: Int, listener: ((Int, Int, Int) -> Unit)? = null): BoyGirlRatioWithUnlimitedDialog {
            val dialog = BoyGirlRatioWithUnlimitedDialog()
            // max must be set here, before initView runs, because initPickers reads it to build
            // the entries.
            dialog.max = max
            dialog.mSelectListener = listener
            return dialog
        }
    }
}

/*
 * Bottom dialog with two wheel pickers for boy and girl counts, where shared any-gender slots may
 * be taken by either side. newInstance stores the three caps and the callback, and initView builds
 * the pickers from those caps and wires the buttons. Picker listeners record the selected
 * positions as counts. Confirm passes boys and girls to the callback only if check accepts them;
 * otherwise it shows a toast and the dialog stays open.
 */
package com.brimemex.future.activity.publish

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.dialog.BottomDialogFragment
import kotlinx.android.synthetic.main.dialog_activity_bog_girl_ratio_without_unlimited.*

class BoyGirlRatioWithoutUnlimitedDialog: BottomDialogFragment() {

    // These default to 0 until a picker reports a selection, and position i means i people.
    private var selectBoy: Int = 0
    private var selectGirl: Int = 0
    private var mMaxBoy:Int = 0 //男生人数上限
    private var mMaxGirl:Int = 0 //女生人数上限
    private var mMaxSecret:Int = 0 //性别不限人数上限
    private var mSelectListener: ((Int, Int) -> Unit)? = null
    override fun initView() {
        initPickers()
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tv_confirm.setOnClickListener {
            if (check()) {
                mSelectListener?.invoke(selectBoy, selectGirl)
                dismissAllowingStateLoss()
            } else {
                AHToastUtils.showToast("请输入正确的总人数")
            }
        }
        }

    private fun check() : Boolean {
        // Three rules apply: the total may not exceed all caps combined, and each side may not
        // exceed its own cap plus the shared cap. With caps 3, 2 and 1, picking 4 boys and 3 girls
        // fails the total of 6, while 4 boys and 2 girls passes all three rules.
        if ((selectBoy + selectGirl) > (mMaxBoy + mMaxGirl + mMaxSecret)) {
            return false
        } else if (selectBoy > (mMaxBoy + mMaxSecret)) {
            return false
        } else if (selectGirl > (mMaxGirl + mMaxSecret)) {
            return false
        }
        return true
    }

    private fun initPickers() {
        //三者都为-1时默认无限制
        if (mMaxBoy == -1 && mMaxGirl == -1 && mMaxSecret == -1) {
            mMaxBoy = 200
            mMaxGirl = 200
            mMaxSecret = 0
        }
        // Each range adds the shared cap because either side may fill those slots. Caps 3 and 1
        // give boy entries 0 to 4, while caps 0 and 0 leave only the 0 entry, so that side cannot
        // join.
        wheel_picker_boy.setData((0..(mMaxBoy + mMaxSecret)).map { "$it" + "男" })
        wheel_picker_girl.setData((0..(mMaxGirl + mMaxSecret)).map { "$it" + "女" })
        formatPicker(wheel_picker_boy)
        formatPicker(wheel_picker_girl)
        wheel_picker_boy.setOnItemSelectedListener { picker, item, position ->
            selectBoy = position
        }
        wheel_picker_girl.setOnItemSelectedListener { picker, item, position ->
            selectGirl = position
        }
    }

    private fun formatPicker(picker: WheelPicker) {
        picker.setVisibleItemCount(9)
        picker.setIndicatorColor(ResUtils.getColor(R.color.color_D8D8D8))
        picker.setItemSpace(ResUtils.dp2pxInOffset(38f))
        picker.setIndicatorSize(ResUtils.dp2pxInOffset(1f))
        picker.setItemTextColor(ResUtils.getColor(R.color.color_333333))
        picker.setItemTextSize(ResUtils.sp2px(16f).toInt())
    }

    override fun getLayoutResId(): Int = R.layout.dialog_activity_bog_girl_ratio_without_unlimited

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 不带 不限性别的性别限制弹窗
         * maxBoy 上限男生人数   0：男生不能参与
         * maxGirl 上限女生人数   0:女生不能参与
         * maxSecret 不限性别人数上限
         * 三者都传入-1时：男生、女生各无限制(200)，不限性别为0
         */
        fun newInstance(maxBoy: Int, maxGirl:Int, maxSecret: Int, listener: ((Int, Int) -> Unit)? = null): BoyGirlRatioWithoutUnlimitedDialog {
            // The caps are stored unchanged, and the -1 case is resolved later in initPickers.
            val dialog = BoyGirlRatioWithoutUnlimitedDialog()
            dialog.mMaxBoy = maxBoy
            dialog.mMaxGirl = maxGirl
            dialog.mMaxSecret = maxSecret
            dialog.mSelectListener = listener
            return dialog
        }

    }
}

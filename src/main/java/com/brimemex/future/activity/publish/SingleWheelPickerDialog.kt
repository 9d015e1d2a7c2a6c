/*
 * Bottom dialog that shows one wheel of strings and reports the index the user confirms.
 * newInstance copies the list, the starting index and the callback into fields. initView wires the
 * two buttons and then calls initPickers, which loads the wheel. Each wheel selection overwrites
 * mCurPosition. Confirm passes that index to the callback and dismisses the dialog, while cancel
 * only dismisses it.
 */
package com.brimemex.future.activity.publish

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.BottomDialogFragment
import kotlinx.android.synthetic.main.dialog_activity_single_wheel_picker.*

class SingleWheelPickerDialog : BottomDialogFragment() {

    companion object {

        fun newInstance(
            datas: List<String>,
            curPosition: Int = 0,
            selectListener: ((Int) -> Unit)?
        ): SingleWheelPickerDialog {
            return SingleWheelPickerDialog().apply {
                // The items are copied into mDatas, so later changes to the caller's list do not
                // reach the wheel.
                mDatas.clear()
                mDatas.addAll(datas)
                // curPosition is not checked against the size of datas.
                mCurPosition = curPosition
                mSelectListener = selectListener
            }
        }
    }

    // Holds the starting index until the wheel reports a selection, and is the index handed back
    // on confirm.
    private var mCurPosition: Int = 0
    private var mSelectListener: ((Int) -> Unit)? = null
    private val mDatas: MutableList<String> = mutableListOf()

    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_single_wheel_picker
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Once the base dialog is built, its window's navigation bar is colored white.
        WindowUtils.setNavigationBarColor(
            dialog.window,
            ResUtils.getColor(R.color.white)
        )
        return dialog
    }

    override fun initView() {
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissAllowingStateLoss()
            }
        })
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // If the user never scrolls, the callback receives the starting index from
                // newInstance.
                mSelectListener?.invoke(mCurPosition)
                dismissAllowingStateLoss()
            }
        })
        initPickers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initPickers() {
        // The data is loaded before the selected position is set, so that index refers to the
        // loaded list.
        wheel_picker.setData(mDatas)
        formatPicker(wheel_picker)
        wheel_picker.setSelectedItemPosition(mCurPosition)
        // The listener is attached after the starting position is set, and mCurPosition already
        // holds that value.
        wheel_picker.onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                mCurPosition = position
            }
        }
    }

    private fun formatPicker(picker: WheelPicker) {
        // Shows nine rows spaced 38dp apart, with a 1dp indicator line and 16sp text converted to
        // pixels.
        picker.setVisibleItemCount(9)
        picker.setIndicatorColor(ResUtils.getColor(R.color.color_D8D8D8))
        picker.setItemSpace(ResUtils.dp2pxInOffset(38f))
        picker.setIndicatorSize(ResUtils.dp2pxInOffset(1f))
        picker.itemTextColor = ResUtils.getColor(R.color.color_333333)
        picker.setItemTextSize(ResUtils.sp2px(16f).toInt())
    }
}

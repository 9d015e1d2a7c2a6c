/*
 * Shows a dialog for picking a gender from three stored codes, opening with the code passed to
 * newInstance already highlighted. Tapping the boy or girl icon updates mCurGender and recolors
 * both options. Confirm closes the dialog and passes mCurGender to mListener. Cancel also calls
 * the listener, but the close icon only closes the dialog. The "none" state can be set only from
 * the initial value, because no tap leads to it.
 */
package com.brimemex.future.activity.profile

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment
import kotlinx.android.synthetic.main.dialog_activity_gender_setting.*

class GenderSettingDialog : NormalDialogFragment() {
    companion object {
        const val NONE = "SECRET"
        const val BOY = "MALE"
        const val GIRL = "FEMALE"

        /**
         * Defaults to NONE, so both options start unselected.
         */
        fun newInstance(gender: String = NONE): GenderSettingDialog {
            val dialog = GenderSettingDialog()
            dialog.mCurGender = gender
            return dialog
        }
    }

    interface GenderSettingDialogListener {
        fun onConfirm(gender: String)
        /**
         * Has a default empty body, so listeners only need to implement onConfirm.
         */
        fun onCancel() = Unit
    }

    // Set by the caller after creating the dialog. While it is null, confirm and cancel only close
    // the dialog.
    var mListener: GenderSettingDialogListener? = null
    private var mCurGender: String by argument()


    override fun initView() {
        // A value other than the three codes matches no branch, so the layout's default images
        // stay and confirm reports that value unchanged.
        when (mCurGender) {
            NONE -> selectNothing()
            BOY -> selectBoy()
            GIRL -> selectGirl()
        }
        initClickListeners()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_gender_setting
    }

    private fun initClickListeners() {
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }

        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.onCancel()
        }

        tv_confirm.setOnClickListener {
            // The listener receives whichever code the last select call stored.
            dismissAllowingStateLoss()
            mListener?.onConfirm(mCurGender)
        }

        iv_boy.setOnClickListener {
            selectBoy()
        }

        iv_girl.setOnClickListener {
            selectGirl()
        }
    }

    // Each select method sets the field and both icon and label pairs, so the highlighted option
    // always matches mCurGender.
    private fun selectNothing() {
        mCurGender = NONE
        iv_boy.setImageResource(R.drawable.icon_activity_boy_unselect)
        iv_girl.setImageResource(R.drawable.icon_activity_girl_unselect)
        tv_boy.setTextColor(ResUtils.getColor(R.color.color_999999))
        tv_girl.setTextColor(ResUtils.getColor(R.color.color_999999))
    }

    private fun selectBoy() {
        mCurGender = BOY
        iv_boy.setImageResource(R.drawable.icon_activity_boy_selected)
        iv_girl.setImageResource(R.drawable.icon_activity_girl_unselect)
        tv_boy.setTextColor(ResUtils.getColor(R.color.color_333333))
        tv_girl.setTextColor(ResUtils.getColor(R.color.color_999999))
    }

    private fun selectGirl() {
        mCurGender = GIRL
        iv_boy.setImageResource(R.drawable.icon_activity_boy_unselect)
        iv_girl.setImageResource(R.drawable.icon_activity_girl_selected)
        tv_boy.setTextColor(ResUtils.getColor(R.color.color_999999))
        tv_girl.setTextColor(ResUtils.getColor(R.color.color_333333))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

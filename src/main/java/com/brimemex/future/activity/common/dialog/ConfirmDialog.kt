/*
 * A two-button confirmation dialog built the same way as the alert dialog. The nested builder
 * stores title, description, both button labels and a listener, and build() copies them into a
 * fresh fragment. initView hides an empty or null title or description and binds the labels. The
 * close icon and both buttons request dismissal, and the buttons then call their own listener
 * method. onDismiss forwards every close to the listener, so clicking a button leads to both its
 * click callback and onDismiss.
 */
package com.brimemex.future.activity.common.dialog

import android.content.DialogInterface
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import kotlinx.android.synthetic.main.dialog_activity_confirm.*

class ConfirmDialog : NormalDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_confirm
    }

    override fun initView() {
        tv_title.visibleOrGone(!mTitle.isNullOrEmpty())
        tv_desc.visibleOrGone(!mDesc.isNullOrEmpty())
        tv_title.text = mTitle
        tv_desc.text = mDesc
        tv_left.text = mLeftStr
        tv_right.text = mRightStr
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Dismissal is requested before the callback runs, so the listener does not have to close
        // the dialog itself.
        tv_left.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.onLeftBtnClick()
        }
        tv_right.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.onRightBtnClick()
        }
    }

    private var mTitle: String? = null
    private var mDesc: String? = null
    private var mLeftStr: String? = null
    private var mRightStr: String? = null
    private var mListener: ConfirmDialogListener? = null

    // This fires for the close icon as well as for both buttons, so code that must run only on a
    // real choice belongs in the click callbacks.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class ConfirmDialogBuilder {
        private var title: String? = null
        private var desc: String? = null
        private var leftStr: String? = null
        private var rightStr: String? = null
        private var listener: ConfirmDialogListener? = null
        fun setTitle(title: String?): ConfirmDialogBuilder {
            this.title = title
            return this
        }

        fun setDesc(desc: String?): ConfirmDialogBuilder {
            this.desc = desc
            return this
        }

        fun setLeftStr(leftStr: String?): ConfirmDialogBuilder {
            this.leftStr = leftStr
            return this
        }

        fun setRightStr(rightStr: String?): ConfirmDialogBuilder {
            this.rightStr = rightStr
            return this
        }

        fun setListener(listener: ConfirmDialogListener?): ConfirmDialogBuilder {
            this.listener = listener
            return this
        }

        /**
         * Null labels are passed through as they are, and nothing here supplies default button
         * text.
         */
        fun build(): ConfirmDialog {
            val dialog = ConfirmDialog()
            dialog.mTitle = title
            dialog.mDesc = desc
            dialog.mLeftStr = leftStr
            dialog.mRightStr = rightStr
            dialog.mListener = listener
            return dialog
        }
    }

    interface ConfirmDialogListener {
        fun onLeftBtnClick()
        fun onRightBtnClick()
        /**
         * The empty default makes this the only optional member, so both click callbacks must be
         * implemented.
         */
        fun onDismiss() {}
    }
}

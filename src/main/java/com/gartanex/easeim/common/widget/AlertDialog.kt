package com.gartanex.easeim.common.widget

import android.content.DialogInterface
import android.widget.TextView
import com.gartanex.easeim.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment

/**
 * Dialog with a title and a single confirm button. Build it through newInstance or
 * AlertDialogBuilder so its fields are filled before it is shown.
 */
class AlertDialog : NormalDialogFragment() {
    private var mTitle: String? = null

    private var mOK: String? = null

    private var mListener: AlertDialogListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.easeim_dialog_alert;
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = mTitle;
        requireView().findViewById<TextView>(R.id.tv_confirm).text = mOK
        // The listener gets onConfirm before the dismiss, and the dismiss then triggers onDismiss,
        // so both callbacks fire in that order.
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            mListener?.onConfirm()
            // Dismissing with state loss allowed avoids an exception when the click arrives after
            // the state has been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    class AlertDialogBuilder {
        private var title: String? = null

        private var confirmStr: String? = null

        private var listener: AlertDialogListener? = null

        fun setTitle(title: String?): AlertDialogBuilder {
            this.title = title
            return this

        }

        fun setConfirmStr(confirmStr: String?): AlertDialogBuilder {
            this.confirmStr = confirmStr
            return this
        }

        fun setListener(listener: AlertDialogListener?): AlertDialogBuilder {
            this.listener = listener
            return this
        }

        fun build(): AlertDialog {
            // The builder always passes its fields, so an unset title or button text arrives as
            // null rather than as the newInstance defaults.
            return newInstance(title, confirmStr, listener)
        }
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface AlertDialogListener {
        fun onConfirm()
        /**
         * Default no-op, so implementers need only handle onConfirm.
         */
        fun onDismiss() {}
    }

    companion object {

        /**
         * The default title and button text apply only when the caller leaves those arguments out.
         */
        fun newInstance(
            title: String? = "最多只能选择9个聊天",
            confirmStr: String? = "我知道了",
            listener: AlertDialogListener?
        ): AlertDialog {
            val dialog = AlertDialog()
            dialog.mTitle = title
            dialog.mOK = confirmStr
            dialog.mListener = listener
            return dialog
        }
    }
}

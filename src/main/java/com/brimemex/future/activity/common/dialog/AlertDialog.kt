/*
 * A one-button alert dialog. The nested builder collects title, description, button text and
 * listener, and build() copies them into the private fields of a new fragment. When the view is
 * set up, initView hides the title or description view whose text is null or empty, binds the
 * texts, and wires the close icon to dismissal and the button to the listener. Dismissal by any
 * route then reports to the listener through onDismiss.
 */
package com.brimemex.future.activity.common.dialog

import android.content.DialogInterface
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import kotlinx.android.synthetic.main.dialog_activity_alert.*

class AlertDialog : NormalDialogFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_alert
    }

    override fun initView() {
        tv_title.visibleOrGone(!mTitle.isNullOrEmpty())
        tv_desc.visibleOrGone(!mDesc.isNullOrEmpty())
        tv_title.text = mTitle
        tv_desc.text = mDesc
        tv_ok.text = mConfirmStr
        iv_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The shown handler only notifies the listener and does not dismiss, so closing the dialog
        // after a confirm is up to the listener.
        tv_ok.setOnClickListener {
            mListener?.onConfirm()
        }
    }

    private var mTitle: String? = null
    private var mDesc: String? = null
    private var mConfirmStr: String? = null
    private var mListener: AlertDialogListener? = null

    // This runs for every dismissal, the close icon included, so the listener hears about each
    // close once the base class has handled it.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AlertDialogBuilder {
        private var title: String? = null
        private var desc: String? = null
        private var confirmStr: String? = null
        private var listener: AlertDialogListener? = null
        fun setTitle(title: String?): AlertDialogBuilder {
            this.title = title
            return this
        }

        fun setDesc(desc: String?): AlertDialogBuilder {
            this.desc = desc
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

        /**
         * Each call creates a new fragment from the current builder values, so setter calls made
         * afterwards leave dialogs built earlier unchanged.
         */
        fun build(): AlertDialog {
            val dialog = AlertDialog()
            dialog.mTitle = title
            dialog.mDesc = desc
            dialog.mConfirmStr = confirmStr
            dialog.mListener = listener
            return dialog
        }
    }

    interface AlertDialogListener {
        fun onConfirm()
        /**
         * The empty default lets a listener implement only onConfirm.
         */
        fun onDismiss() {}
    }

}

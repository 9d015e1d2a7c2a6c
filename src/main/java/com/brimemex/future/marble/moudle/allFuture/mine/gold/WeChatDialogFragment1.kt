/*
 * Shows a two-action dialog and forwards a tap on the close icon or the confirm area to an
 * optional listener, then dismisses itself. newInstance attaches the listener at creation time.
 * initView wires the two buttons.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.gold

import android.widget.FrameLayout
import android.widget.ImageView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment

class WeChatDialogFragment1 : NormalDialogFragment() {

    /**
     * Only onCancel and onConfirm are called by this dialog. onDismiss has an empty default body,
     * so implementers may leave it out.
     */
    interface CommonDialogListener {
        fun onCancel()
        fun onConfirm()
        fun onDismiss() {}
    }

    var listener: CommonDialogListener? = null

    companion object {
        @JvmStatic
        fun newInstance(l: CommonDialogListener) = WeChatDialogFragment1().apply {
            this.listener = l
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_wechat_task_1
    }

    /**
     * Each handler notifies the listener first and dismisses afterwards. dismissAllowingStateLoss
     * does not throw if the host has already saved its state.
     */
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.icon_close).setOnClickListener {
            listener?.onCancel()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<FrameLayout>(R.id.view_confirm).setOnClickListener {
            listener?.onConfirm()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

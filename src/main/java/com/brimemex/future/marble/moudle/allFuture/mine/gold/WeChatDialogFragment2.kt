/*
 * Works like WeChatDialogFragment1 but inflates a different layout. Its close and confirm taps
 * call the optional listener's onCancel or onConfirm and then dismiss the dialog.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.gold

import android.widget.FrameLayout
import android.widget.ImageView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment

class WeChatDialogFragment2 : NormalDialogFragment() {

    /**
     * Reuses the listener interface declared in WeChatDialogFragment1, so one implementation can
     * serve both dialogs.
     */
    var listener: WeChatDialogFragment1.CommonDialogListener? = null


    companion object {
        @JvmStatic
        fun newInstance(l: WeChatDialogFragment1.CommonDialogListener) = WeChatDialogFragment2().apply {
            this.listener = l
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_wechat_task_2
    }

    /**
     * The listener call runs before dismissAllowingStateLoss. A null listener just skips the
     * callback and the dialog still closes.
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

/*
 * Shows a refund contact dialog with a WeChat ID and a phone number. The user can copy the ID to
 * the clipboard, open the dialer with the number, or close the dialog. The two private fields
 * supply both the displayed text and what the copy and dial actions use.
 */
package com.brimemex.future.activity.payment

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment

/**
 * 退款弹窗
 */
class RefundDialog: NormalDialogFragment() {
    companion object{
        fun newInstance(): RefundDialog {
            return RefundDialog()
        }
    }

    private val wxNumber = "example_wx01"
    private val phone = "10000000000"

    override fun getLayoutResId(): Int {
        return R.layout.dialog_activity_refund
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.wx_number).text = "微信号：$wxNumber"
        requireView().findViewById<TextView>(R.id.phone_number).text = "手机号：$phone"

        // The close icon and the OK button both dismiss with state loss allowed, so a click after
        // the state is saved does not throw.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.btn_call).setOnClickListener {
            call()
        }
        requireView().findViewById<TextView>(R.id.btn_copy).setOnClickListener {
            ClipboardUtils.setClipboardContent(wxNumber)
            AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess))
        }
    }

    private fun  call() {
            // ACTION_DIAL only fills in the dialer with the number and the user must still place
            // the call, so no call permission is needed.
            val intent = Intent()
            intent.action = Intent.ACTION_DIAL
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

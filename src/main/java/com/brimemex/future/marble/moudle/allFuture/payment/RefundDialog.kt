/*
 * Shows a refund-contact dialog with a fixed WeChat ID and phone number and wires its four
 * buttons. Close and OK dismiss it, copy puts the WeChat ID on the clipboard and shows a toast,
 * and call opens the system dialer with the number filled in.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment

/**
 *
 * 微信退款对话框
 */
class RefundDialog : NormalDialogFragment() {

    private val wxNumber: String = "refund_service"

    private val phone: String = "12345678900"

    override fun getLayoutResId(): Int {
        return R.layout.all_future_sale_refund_dialog
    }

    override fun initView() {
        // requireView throws unless the layout is already inflated, so initView must run after the
        // view is created.
        requireView().findViewById<TextView>(R.id.wx_number).text = "微信号：$wxNumber"
        requireView().findViewById<TextView>(R.id.phone_number).text = "手机号：$phone"


        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the host
            // has saved its state.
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


    private fun call() {
        val intent = Intent()
        //设置拨打电话的动作
        intent.action = Intent.ACTION_DIAL
        //设置拨打电话的号码
        intent.data = Uri.parse("tel:$phone")
        //开启系统拨号执行页面
        startActivity(intent)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {
        fun newInstance(): RefundDialog {
            return RefundDialog()
        }
    }


}

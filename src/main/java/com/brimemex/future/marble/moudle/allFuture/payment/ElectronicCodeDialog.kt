/*
 * Dialog that shows a code for one item. loadData observes codeInfoData and then requests it with
 * getCodeInfo(itemId). Each emission fills in the order number, the code text, a remaining-count
 * line with the count highlighted, and an image decoded from a Base64 string. newInstance passes
 * itemId and orderSn as fragment arguments: orderSn is only displayed, while itemId drives the
 * request.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Base64
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.dialog.NormalDialogFragment
import kotlinx.android.synthetic.main.all_future_electronic_code_dialog.*

class ElectronicCodeDialog : NormalDialogFragment() {
    companion object {
        fun newInstance(itemId: Long, orderSn: String): ElectronicCodeDialog {
            return ElectronicCodeDialog().apply {
                this.itemId = itemId
                this.orderSn = orderSn
            }
        }
    }

    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    private var itemId by argument<Long>()
    private var orderSn by argument<String>()

    override fun getLayoutResId(): Int {
        return R.layout.all_future_electronic_code_dialog
    }

    override fun initView() {
        iv_close.setOnClickListener {
            // Allowing state loss lets the close button work even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    override fun loadData() {
        // The observer is registered before getCodeInfo is called below, so the response fills
        // these views.
        viewModel.codeInfoData.observe(this, Observer {
            tv_order_code.text = "订单编号：$orderSn"
            tv_electronic_code.text = it.qrCode

            // highlight the count after the "可用次数 " prefix
            val span = SpannableStringBuilder("可用次数 ${it.remainTimes}").apply {
                // Index 5 sits just past the four-character prefix and its space. For example,
                // remainTimes 3 gives "可用次数 3" with length 6, so only "3" is coloured.
                setSpan(ForegroundColorSpan(ResUtils.getColor(R.color.color_3975f6)), 5, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv_rest_count.text = span
            // The decoded bytes are passed whole, from offset 0 to their full size, to
            // BitmapFactory.
            Base64.decode(it.base64, Base64.DEFAULT).apply {
                val bitmap = BitmapFactory.decodeByteArray(this, 0, this.size)
                iv_code.setImageBitmap(bitmap)
            }
        })
        viewModel.getCodeInfo(itemId)
    }
}

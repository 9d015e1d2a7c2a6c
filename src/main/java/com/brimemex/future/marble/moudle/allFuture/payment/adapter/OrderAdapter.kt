/*
 * Binds one order card: number, status, cover image, title, price, and SKU with quantity. The
 * order's status decides the status colour and whether the pay button, cancel button, code list
 * and divider appear. Each card also holds a nested list of electronic codes. The `viewCode`
 * callback is passed down to it unchanged, and taps on those codes go back to the adapter's
 * creator.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.payment.Constant
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem

class OrderAdapter(
    layoutResId: Int = R.layout.item_order,
    data: List<OrderItem>,
    val viewCode: (OrderItem.OrderItemListResBean, String?) -> Unit
) :
    BaseQuickAdapter<OrderItem, BaseViewHolder>(layoutResId, data) {
    /**
     * All branches below set the same views, because recycled cards keep whatever state the
     * previous order left behind.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderItem?) {
        //订单编号:
        helper?.setText(R.id.tv_number, "订单编号: ${item?.orderSn}")
        helper?.setText(R.id.tv_status, item?.statusNameByStatus)

        // Reset on every bind, since the refunded/canceled branch hides the divider and a recycled
        // card would otherwise keep it hidden.
        helper?.setVisible(R.id.v_line, true)
        when (item?.status) {
            // Only unpaid orders get the pay and cancel flags set true and the code-list flag
            // false.
            Constant.STATUS_UNPAID -> {
                //待支付
                helper?.setTextColor(R.id.tv_status, ResUtils.getColor(R.color.color_FF4555))
                helper?.setGone(R.id.tv_wechat_pay, true)
                helper?.setGone(R.id.tv_cancel, true)
                helper?.setGone(R.id.rv_code, false)

            }
            // Refunded and canceled orders get false for pay, cancel and the code list, and also
            // hide the divider.
            Constant.STATUS_REFUNDED, Constant.STATUS_CANCELED -> {
                helper?.setTextColor(R.id.tv_status, ResUtils.getColor(R.color.color_999999))
                helper?.setGone(R.id.tv_wechat_pay, false)
                helper?.setGone(R.id.tv_cancel, false)
                helper?.setGone(R.id.rv_code, false)
                helper?.setVisible(R.id.v_line, false)
            }
            else -> {
                // Any other status, including unknown or null, turns the code list on and the pay
                // and cancel buttons off.
                helper?.setTextColor(R.id.tv_status, ResUtils.getColor(R.color.color_999999))
                helper?.setGone(R.id.tv_wechat_pay, false)
                helper?.setGone(R.id.tv_cancel, false)
                helper?.setGone(R.id.rv_code, true)
            }
        }

        ImageLoader.with(mContext).imageView(helper?.getView(R.id.iv_pic))
            .placeHolder(R.color.gray).url(item?.activityCoverUrl).load()

        helper?.setText(R.id.tv_title, item?.activityTitle)
        // The amount is printed as-is after the currency sign, so its decimal format comes from
        // the bean's value.
        helper?.setText(R.id.tv_price, "￥${item?.payAmount}")
        helper?.setText(R.id.tv_count, "${item?.skuName} × ${item?.productQuantity}")

        // Cancel and pay taps are registered as child clicks, so they are handled by the listener
        // set on this adapter, not here.
        helper?.addOnClickListener(R.id.tv_cancel, R.id.tv_wechat_pay)

        //嵌套电子码RV
        helper?.getView<RecyclerView>(R.id.rv_code).apply {
            // A fresh code adapter is made each bind. Its codes can be used only when the order
            // status is `STATUS_UNUSED`, and a null order gives it null data.
            val electronicCodeAdapter =
                ElectronicCodeAdapter(
                    data = item?.orderItemListRes,
                    viewCode = viewCode,
                    orderSn = item?.orderSn,
                    enabled = item?.status == Constant.STATUS_UNUSED
                )
            this?.adapter = electronicCodeAdapter
            this?.layoutManager = LinearLayoutManager(mContext)

        }

    }
}

/*
 * Lists the electronic codes of one order, one row per code, with its remaining use count and a
 * view button. A row counts as usable only when the parent order enables the list and the code
 * still has uses left. Usable rows pass the code and the order number to the `viewCode` callback;
 * the others are greyed out with no click action.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem

/**
 * 电子码adapter
 */
class ElectronicCodeAdapter(layoutResId: Int = R.layout.item_electronic_code,
                            data: List<OrderItem.OrderItemListResBean>?,
                            val viewCode: (OrderItem.OrderItemListResBean, String?) -> Unit,
                            val orderSn:String?,
                            val enabled: Boolean) : BaseQuickAdapter<OrderItem.OrderItemListResBean, BaseViewHolder>(layoutResId, data) {

    /**
     * The divider is hidden only on the row whose index equals itemCount - 1. With 3 codes, the
     * rows at indexes 0 and 1 show it and index 2 does not.
     */
    override fun convert(helper: BaseViewHolder?, item: OrderItem.OrderItemListResBean?) {
        //最后一条line不显示
        helper?.setVisible(R.id.v_line, data.indexOf(item) != itemCount - 1)
        val tvView = helper?.getView<TextView>(R.id.tv_view)
        // A null `remainTimes` is treated as 0, so a code with an unknown count is shown as used
        // up even when `enabled` is true.
        val userable = enabled && (item?.remainTimes ?: 0) != 0
        if (userable) {
            helper?.setTextColor(R.id.tv_rest_number, ResUtils.getColor(R.color.color_333333))
            helper?.setText(R.id.tv_rest_number, "剩余可用次数：${item?.remainTimes}")
            tvView?.setBackgroundResource(R.drawable.background_roundcorners_23dp_light_green_solid)
            tvView?.setTextColor(ResUtils.getColor(R.color.color_3975f6))

            // The callback receives this row's code and the order number given to the adapter.
            tvView?.setOnClickListener {
                viewCode(item!!, orderSn)
            }
        } else {

            helper?.setTextColor(R.id.tv_rest_number, ResUtils.getColor(R.color.color_BBBBBB))
            // The text is fixed at 0 here, so a disabled order still shows 0 even if its codes
            // have uses left.
            helper?.setText(R.id.tv_rest_number, "剩余可用次数：0")
            tvView?.setBackgroundResource(R.drawable.background_roundcorners_23dp_gray_solid)
            tvView?.setTextColor(ResUtils.getColor(R.color.white))
            // Recycled rows may still hold a listener from a usable bind, so it is cleared
            // explicitly.
            tvView?.setOnClickListener(null)
        }


    }
}

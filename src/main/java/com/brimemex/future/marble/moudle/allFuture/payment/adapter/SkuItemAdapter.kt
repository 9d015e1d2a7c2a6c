/*
 * Builds one tag view for each SKU option in a flow layout, showing the option's name. The style
 * depends on stock first and selection second, so an option with no stock always looks disabled
 * even when it is marked checked.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.payment.bean.SkuItemWrapper

class SkuItemAdapter(val data: List<SkuItemWrapper>) : TagAdapter<SkuItemWrapper>(data) {
    /**
     * The view reads `data[position]` from the list held by this adapter and ignores the `t`
     * argument. That list is the one the tag layout was given at construction.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: SkuItemWrapper?): View {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.all_future_item_sku_item, parent, false) as TextView
        view.text = data[position].skuStockInfo.name
        // Zero or negative stock is checked before `checked`. An out-of-stock option that is still
        // flagged as selected is therefore drawn grey, not highlighted.
        if (data[position].skuStockInfo.stock <= 0) {
            view.setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            view.setBackgroundResource(R.drawable.background_roundcorners_4dp_f7f7f7)
        } else if (data[position].checked) {
            view.setTextColor(ResUtils.getColor(R.color.color_FF4555))
            view.setBackgroundResource(R.drawable.background_roundcorners_4dp_fff6f6)
        } else {
            // The default look: in stock and not selected.
            view.setTextColor(ResUtils.getColor(R.color.color_333333))
            view.setBackgroundResource(R.drawable.background_roundcorners_4dp_stroke_dcdcdc)
        }
        return view
    }
}

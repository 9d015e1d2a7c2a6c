/*
 * Renders each SKU option as a chip in a flow layout, in one of three looks: out of stock,
 * selected or unselected.
 */
package com.brimemex.future.activity.payment.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.SkuItemWrapper

class SkuItemAdapter(val data: MutableList<SkuItemWrapper>) :
    TagAdapter<SkuItemWrapper>(data) {
    override fun getView(
        parent: FlowLayout?,
        position: Int,
        t: SkuItemWrapper?
    ): View {
        // Inflates a new TextView on every call; parent must be non-null, and styling reads
        // data[position] rather than t.
        val view = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.all_future_item_sku_item, parent, false) as TextView
        view.text = data[position].skuStockInfo.name
        // Stock at zero or below takes priority over selection, so an out-of-stock SKU with
        // checked true still gets the grey disabled look.
        if (data[position].skuStockInfo.stock <= 0) {
            view.setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            view.setBackgroundResource(R.drawable.background_roundcorners_4dp_f7f7f7)
        } else {
            // checked only matters for in-stock items, choosing between the red selected style and
            // the grey-bordered default.
            if (data[position].checked) {
                view.setTextColor(ResUtils.getColor(R.color.color_FF4555))
                view.setBackgroundResource(R.drawable.background_roundcorners_4dp_fff6f6)
            } else {
                view.setTextColor(ResUtils.getColor(R.color.color_333333))
                view.setBackgroundResource(R.drawable.background_roundcorners_4dp_stroke_dcdcdc)
            }
        }
        return view
    }
}

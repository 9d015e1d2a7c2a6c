/*
 * Shows each group of required-info fields as a row holding its own nested vertical list, built
 * from that group's list of fields. Every row after the first gets a delete control, and tapping
 * it removes that whole group from the adapter's data.
 */
package com.brimemex.future.marble.moudle.allFuture.payment.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductRequiredInfo

class CompleteInfoAdapter(layoutResId: Int = R.layout.item_complete_info, data: List<List<ProductRequiredInfo>>) :
    BaseQuickAdapter<List<ProductRequiredInfo>, BaseViewHolder>(layoutResId, data) {
    /**
     * Each bind builds a new inner adapter and layout manager for this row's group. Row positions
     * come from `indexOf`, which returns the first equal list, so two groups with equal contents
     * resolve to the same index.
     */
    override fun convert(helper: BaseViewHolder?, item: List<ProductRequiredInfo>?) {
        //嵌套RV
        helper?.getView<RecyclerView>(R.id.rv_form)?.adapter = CompleteInfoItemAdapter(item!!)
        helper?.getView<RecyclerView>(R.id.rv_form)?.layoutManager = LinearLayoutManager(mContext)
        // The flag is true only for index 1 and above, so the first group's delete control is set
        // differently from every later group's.
        helper?.setGone(R.id.iv_delete, data.indexOf(item) > 0)
        helper?.getView<ImageView>(R.id.iv_delete)?.setOnClickListener {
            // The index is looked up at click time, not at bind time, so it still matches the list
            // after earlier removals have shifted the rows.
            remove(data.indexOf(item))
        }

    }
}

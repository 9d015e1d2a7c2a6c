/*
 * Lists groups of required product information: each item is one list of ProductRequiredInfo,
 * shown in its own nested vertical list through CompleteInfoItemAdapter. Every group except the
 * first shows a delete icon that removes that group from the adapter.
 */
package com.brimemex.future.activity.payment.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.ProductRequiredInfo
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class CompleteInfoAdapter(
    layoutResId: Int = R.layout.item_complete_info,
    data: List<List<ProductRequiredInfo>>
) : BaseQuickAdapter<List<ProductRequiredInfo>, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: List<ProductRequiredInfo>?) {
        // The item is asserted non-null, so a null entry in data throws here.
        helper?.getView<RecyclerView>(com.gartanex.easeim.R.id.rv_form)?.adapter =
            CompleteInfoItemAdapter(data = item!!)
        helper?.getView<RecyclerView>(com.gartanex.easeim.R.id.rv_form)?.layoutManager = LinearLayoutManager(mContext)
        // setGone with true makes the icon visible, so only groups at index 1 and above can be
        // deleted.
        helper?.setGone(R.id.iv_delete, data.indexOf(item) > 0)
        helper?.getView<ImageView>(R.id.iv_delete)?.setOnClickListener {
            // The index is looked up when the icon is clicked, not when the row is bound, so it
            // reflects earlier removals.
            remove(data.indexOf(item))
        }
    }
}

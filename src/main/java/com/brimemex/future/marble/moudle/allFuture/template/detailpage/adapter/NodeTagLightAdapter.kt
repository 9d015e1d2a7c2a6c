/*
 * Light-theme counterpart of the dark tag adapter. Every tag gets a white arrow on the right, and
 * only tags with a positive categoryId also get the classification icon on the left.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import android.widget.TextView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo

class NodeTagLightAdapter(data: List<TagInfo>) :
    BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_allfuture_node_tag_detail, data) {

    override fun convert(helper: BaseViewHolder?, item: TagInfo?) {
        helper?.let {
            // The row root must be a TextView, because itemView is cast to one to set the
            // drawables.
            it.setText(R.id.name, item!!.name)
            // Each branch sets all four slots, so a recycled row never keeps a stale left icon.
            if (item.categoryId > 0) { //有分类标签
                (it.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.future_general_label_classification,
                    0,
                    R.drawable.future_general_features_arrow_27white,
                    0
                )
            } else {
                (it.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds (
                    0,
                    0,
                    R.drawable.future_general_features_arrow_27white,
                    0
                )
            }
        }
    }
}

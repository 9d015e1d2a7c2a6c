/*
 * Binds tag names on a dark background. Only tags with a positive categoryId get a green category
 * icon on the left and a gray arrow on the right.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.adapter

import android.widget.TextView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo

class NodeTagDarkAdapter(data: List<TagInfo>) :
    BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_allfuture_node_tag_dark, data) {

    override fun convert(helper: BaseViewHolder?, item: TagInfo?) {
        helper?.let {
            // itemView is cast to TextView below, so the row layout's root must be a TextView.
            it.setText(R.id.name, item!!.name)
            // Both branches set all four drawable slots, so a recycled row that came from a
            // category tag does not keep its icons.
            if (item.categoryId > 0) { //有分类标签
                (it.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.future_general_label_class_green,
                    0,
                    R.drawable.future_general_features_arrow_27gray,
                    0
                )
            } else {
                (it.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }
}

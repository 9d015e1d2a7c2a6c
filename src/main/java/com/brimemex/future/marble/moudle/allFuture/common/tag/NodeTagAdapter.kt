/*
 * Binds each TagInfo to an item_allfuture_node_tag row, showing its name with a trailing arrow
 * drawable on the row's TextView. Tags with categoryId above zero also get a leading
 * classification icon. For other tags the left drawable is cleared, because a recycled row may
 * still carry the icon from an earlier item.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo

import android.widget.TextView

class NodeTagAdapter(data: List<TagInfo>) :
    BaseQuickAdapter<TagInfo, BaseViewHolder>(R.layout.item_allfuture_node_tag, data) {

    override fun convert(helper: BaseViewHolder?, item: TagInfo?) {
        if (helper != null) {
            // item is assumed non-null whenever helper is; a null item throws here.
            helper.setText(R.id.name, item!!.name)

            if (item.categoryId > 0) {
                (helper.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.future_general_label_classification,
                    0,
                    R.drawable.future_general_features_arrow_27white,
                    0
                )
            } else {
                (helper.itemView as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.future_general_features_arrow_27white,
                    0
                )
            }
        }
    }
}

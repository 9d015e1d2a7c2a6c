/*
 * Supplies FlowLayout with one TextView for each TagInfo. Each view is inflated from the tag
 * layout and given the same text color and rounded background, so every tag looks alike whatever
 * its content.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo

class MyTagAdapter(data: List<TagInfo>) : TagAdapter<TagInfo>(data) {
    //给Flowlayout添加标签
    override fun getView(parent: FlowLayout?, position: Int, t: TagInfo?): View {
        // Both parent and the tag are asserted non-null, so a null from FlowLayout throws. Because
        // attachToRoot is false, FlowLayout adds the view itself, and the cast requires the
        // layout's root to be a TextView.
        val tagView = LayoutInflater.from(parent!!.context).inflate(R.layout.all_future_item_channel_tag_flow, parent, false) as TextView
        tagView.text = t!!.name

        tagView.setTextColor(ResUtils.getColor(R.color.color_3975f6))
        tagView.setBackgroundResource(R.drawable.background_roundcorners_13dp_e8f8f5)

        return tagView
    }
}

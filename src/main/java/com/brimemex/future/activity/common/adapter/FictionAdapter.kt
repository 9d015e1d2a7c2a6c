/*
 * Binds FictionInfo rows into item_fiction_list: the title, a flow of tag names and a cover image
 * loaded with Glide.
 */
package com.brimemex.future.activity.common.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.FictionInfo

/**
 * 列表布局适配器
 */
class FictionAdapter(var datas: MutableList<FictionInfo>) :
    BaseQuickAdapter<FictionInfo, BaseViewHolder>(R.layout.item_fiction_list, datas) {

    override fun convert(holder: BaseViewHolder, item: FictionInfo) {

        holder.setText(R.id.title, item.title)
        // A null or empty tag list hides the tag flow. Otherwise each bind sets a new
        // CommonFictionTagAdapter, which replaces any tags left from a recycled row.
        if (item.tags.isNullOrEmpty()) {
            holder.setGone(R.id.tags, true)
        } else {
            holder.setVisible(R.id.tags, true)
            val tagAdapter = CommonFictionTagAdapter(item.tags.map { it.name })
            holder.getView<TagFlowLayout>(R.id.tags).adapter = tagAdapter
        }

        // The placeholder colour shows until the cover loads, so a recycled row does not show the
        // previous cover.
        Glide.with(context)
            .load(item.cover)
            .placeholder(R.color.color_F7F7F7)
            .into(holder.getView<ImageView>(R.id.cover))
    }

}

/*
 * Binds recommended tags into the same follow-item layout, showing cover, name and intro. The
 * follow button is registered as a child click target.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import com.bumptech.glide.Glide
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class RecommendAdapter(data: MutableList<RecommendTag>?)
    : BaseQuickAdapter<RecommendTag, BaseViewHolder>(R.layout.all_future_item_follow, data) {

    override fun convert(helper: BaseViewHolder?, item: RecommendTag?) {
        helper?.addOnClickListener(R.id.fb_follow)

        // A null item leaves the recycled row showing whatever it held before.
        if (item != null) {
            Glide.with(mContext)
                .load(item.cover?.url)
                .placeholder(R.drawable.all_future_default_avatar)
                .into(helper?.getView(R.id.iv_pic)!!)
            // Both text fields pass through ifIsNullOrEmpty with an empty string as the second
            // argument.
            helper.setText(R.id.tv_name, ifIsNullOrEmpty(item.name, ""))
            helper.setText(R.id.tv_summary, ifIsNullOrEmpty(item.intro, ""))

            // setFollow is always passed false, whatever the tag.
            helper.getView<FollowButton>(R.id.fb_follow)?.setFollow(false)
        }
    }

}

/*
 * Binds each NodeInfo into the follow item layout: a Glide-loaded avatar, the name, the intro, a
 * certification badge for official nodes and the follow button's state. Taps on the follow button
 * are registered as a child click for the adapter's listener rather than handled here.
 */
package com.brimemex.future.marble.moudle.allFuture.node

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class PlayersAdapter(data: List<NodeInfo>) :
    BaseQuickAdapter<NodeInfo, BaseViewHolder>(data) {
    init {
        mLayoutResId = R.layout.all_future_item_follow
        mData = data
    }

    /**
     * Both helper and item are asserted non-null, so a null row throws before anything is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: NodeInfo?) {
        Glide.with(mContext)
            .load(item!!.cover.url)
            .placeholder(R.drawable.all_future_default_avatar)
            .into(helper?.getView<ImageView>(R.id.iv_pic)!!)
        helper?.setText(R.id.tv_name, item.name)
        helper?.setText(R.id.tv_summary, item.intro)
        helper?.setGone(R.id.follow, true)

        // 认证相关
        if (item.isOfficial) {
            helper?.setGone(R.id.icon_certification, true)
            // ORGANIZATION gets the blue badge; any other officialType, including null, gets the
            // orange one.
            helper?.setImageResource(
                R.id.icon_certification,
                if (item.officialType == "ORGANIZATION") R.drawable.future_not_my_v_blue
                else R.drawable.future_not_my_v_orange
            )
        } else {
            helper?.setGone(R.id.icon_certification, false)
        }

        val follow = helper?.getView<FollowButton>(R.id.fb_follow)
        val isHasFollowed = item.isHasFollowed
        follow?.setFollow(isHasFollowed)
        helper?.addOnClickListener(R.id.fb_follow)
    }
}

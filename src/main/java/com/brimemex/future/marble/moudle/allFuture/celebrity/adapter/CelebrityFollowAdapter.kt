/*
 * Binds each Celebrity to a follow list row: the avatar through Glide, the name, the intro and the
 * follow button's state. The follow button is registered as a child click target, so the adapter's
 * item-child click listener receives taps on it.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class CelebrityFollowAdapter(data: MutableList<Celebrity>): BaseQuickAdapter<Celebrity, BaseViewHolder>(data) {
    /**
     * The constructor takes only the data, so the row layout is set here.
     */
    init {
        mLayoutResId = R.layout.all_future_item_follow
        mData = data
    }

    override fun convert(helper: BaseViewHolder?, item: Celebrity?) {
        helper?.addOnClickListener(R.id.fb_follow)
        // A null item leaves the row unbound except for the click registration above.
        item?.let {
            helper?.setGone(R.id.fb_follow, true)
            Glide.with(mContext).load(it.cover?.url)
                .placeholder(R.drawable.placeholder_user_avatar).into(helper!!.getView<ImageView>(R.id.iv_pic))
            helper.setText(R.id.tv_name , it.name)
            helper.setText(R.id.tv_summary, it.intro)
            helper?.getView<FollowButton>(R.id.fb_follow)?.setFollow(it.isHasFollowed)
        }
    }

}

/*
 * Binds each FavorUser to a follow row: avatar through Glide with a default placeholder, name,
 * summary, and a FollowButton whose state comes from relationType. The layout id and data list are
 * set in init rather than passed to the base constructor.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.notice

import android.widget.ImageView
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class FavorUserAdapter(data: MutableList<FavorUser>) : BaseQuickAdapter<FavorUser, BaseViewHolder>(data){
    init {
        mLayoutResId = R.layout.all_future_item_follow
        mData = data
    }

    override fun convert(helper: BaseViewHolder?, item: FavorUser?) {
        // Registers fb_follow as a child click target so FavorFragment's onItemChildClick receives
        // its taps; this happens before the null check, so it applies even to a null item.
        helper?.addOnClickListener(R.id.fb_follow)
        if (item != null) {
            Glide.with(mContext).load(item.avatar).placeholder(R.drawable.all_future_default_avatar)
                .into(helper?.getView<ImageView>(R.id.iv_pic)!!)
            helper?.setText(R.id.tv_name, item.username)
            helper?.setText(R.id.tv_summary, item.summary)
            val followButton = helper?.getView<FollowButton>(R.id.fb_follow)
            // CONFIRM and MUTUAL show as following, and any other value shows as not following;
            // both branches set the state, so a reused row never keeps the previous user's state.
            if (item.relationType == Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW || item.relationType == Constant.CUSTOM_RELATION_TYPE_MUTUAL_FOLLOW){
                followButton?.setFollow(true)
            }else{
                followButton?.setFollow(false)
            }
        }
    }


}

/*
 * Binds one Follow record to each row of the follow-item layout, filling the picture, name,
 * summary, follow button and certification badge. The constructor's followType picks which part of
 * the record is shown. With 0, the adapter reads toUser or followedInfo depending on
 * attentionType. With any other value, it reads fromUser. contentType only chooses the placeholder
 * image.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import android.text.TextUtils

import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class FollowAdapter(
    data: MutableList<Follow>?,
    private val followType: Int,
    private val contentType: Int
)
    : BaseQuickAdapter<Follow, BaseViewHolder>(R.layout.all_future_item_follow, data) {

    /**
     * Every branch sets the follow view's visibility explicitly: true when the needed user or
     * channel data is present, false when it is null. Rows are recycled, so without this a row
     * would keep the previous item's state.
     */
    override fun convert(helper: BaseViewHolder?, item: Follow) {
        helper?.addOnClickListener(R.id.fb_follow)

        if (followType == 0){
            if (item.attentionType == 0) {
                //关注账号
                val userInfo = item.toUser
                if (userInfo != null) {
                    // Account pictures are center-cropped, while channel covers below are not. A
                    // contentType of 0 gives the default avatar placeholder, and any other value
                    // gives the channel placeholder.
                    Glide.with(mContext).load(userInfo.avatar).centerCrop()
                        .placeholder(
                            if (contentType == 0) R.drawable.icon_avatar_default
                            else R.drawable.icon_channel_default
                        ).into(helper?.getView(R.id.iv_pic)!!)
                    helper.setText(R.id.tv_name, userInfo.userName)
                    helper.setText(R.id.tv_summary, userInfo.summary)
                    helper.setGone(R.id.follow, true)

                    // The badge is hidden explicitly for non-official users so that a recycled row
                    // drops an old badge. Only an officialType of exactly "ORGANIZATION" gets the
                    // blue icon; any other value, null included, gets orange.
                    if (userInfo.isOfficial) {
                        helper.setGone(R.id.icon_certification, true)
                        helper.setImageResource(R.id.icon_certification,
                            if (userInfo.officialType == "ORGANIZATION") R.drawable.future_not_my_v_blue
                            else R.drawable.future_not_my_v_orange
                        )
                    } else {
                        helper.setGone(R.id.icon_certification, false)
                    }
                } else {
                    helper?.setGone(R.id.follow, false)
                }
            } else {
                //关注渠道
                val followedInfo = item.followedInfo
                if (followedInfo != null) {
                    Glide.with(mContext).load(followedInfo.cover?.url)
                        .placeholder(
                            if (contentType == 0) R.drawable.icon_avatar_default
                            else R.drawable.icon_channel_default
                        ).into(helper?.getView(R.id.iv_pic)!!)

                    // A null or empty name falls back to shortName, so a name of "" with a
                    // shortName of "ABC" shows "ABC". intro falls back to extraRemark in the same
                    // way.
                    if (!TextUtils.isEmpty(followedInfo.name)) {
                        helper.setText(R.id.tv_name, followedInfo.name)
                    } else {
                        helper.setText(R.id.tv_name, followedInfo.shortName)
                    }
                    if (!TextUtils.isEmpty(followedInfo.intro)) {
                        helper.setText(R.id.tv_summary, followedInfo.intro)
                    } else {
                        helper.setText(R.id.tv_summary, followedInfo.extraRemark)
                    }
                    helper.setGone(R.id.follow, true)
                } else {
                    helper?.setGone(R.id.follow, false)
                }
            }

            // This runs after both attentionType branches, so the button state is applied even
            // when the user or channel info is null.
            val isFollow = item.isHasFollowed
            helper?.getView<FollowButton>(R.id.fb_follow)?.setFollow(isFollow)

        } else {
            val userInfo = item.fromUser
            if (userInfo != null) {
                Glide.with(mContext)
                    .load(userInfo.avatar).placeholder(R.drawable.icon_avatar_default)
                    .into(helper?.getView(R.id.iv_pic)!!)
                helper.setText(R.id.tv_name, userInfo.userName)
                helper.setText(R.id.tv_summary, userInfo.summary)

                // In this branch the button state is only updated when fromUser is present.
                helper.getView<FollowButton>(R.id.fb_follow)?.setFollow(item.isHasFollowed)
                helper.setGone(R.id.follow, true)
            } else {
                helper?.setGone(R.id.follow, false)
            }
        }



    }

}

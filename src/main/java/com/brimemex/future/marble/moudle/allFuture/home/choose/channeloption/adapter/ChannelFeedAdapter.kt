/*
 * Binds channel feed rows, each with a cover image, name, follower and discussion counts, and a
 * follow button. Rows with a cover URL load it through Glide. Rows without one cancel any pending
 * load and show the default avatar, so a recycled view does not keep another channel's picture.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class ChannelFeedAdapter(private val mlayoutResId: Int, data: List<ChannelFeedBean>) : BaseQuickAdapter<ChannelFeedBean, BaseViewHolder>(mlayoutResId, data) {

    /**
     * Only the decoded, transformed image is kept on disk, and it shows without a fade.
     */
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()
    override fun convert(holder: BaseViewHolder, item: ChannelFeedBean) {
        // A null cover, a null URL and a blank URL all take the fallback branch.
        if (item.cover != null && !item.cover!!.url.isNullOrBlank()) {


            Glide.with(AllFutureManager.activity!!).load(item.cover?.url!!).apply(requestOptions)
                .placeholder(R.drawable.future_channel_loading).error(R.drawable
                    .future_general_avatar_channel).centerCrop().into(holder.getView<ImageView>(R.id.iv_pic))

        } else {
            // Clearing first stops an earlier request on this recycled view from landing after the
            // default image is set.
            Glide.with(AllFutureManager.activity!!).clear(holder.getView<ImageView>(R.id.iv_pic))
            holder.getView<CircleImageView>(R.id.iv_pic).setImageResource(R.drawable.future_general_avatar_channel)
        }
        holder.getView<TextView>(R.id.tv_name).text = item.name
        // The counts come preformatted from the bean, and a fixed label is appended to each.
        holder.getView<TextView>(R.id.tv_follow).text = ("${item.getStringFocusNum()}关注")
        holder.getView<TextView>(R.id.tv_discuss).text = ("${item.getStringDiscussNum()}讨论")
        holder.getView<FollowButton>(R.id.fb_follow).setFollow(item.isHasFollowed)
        // Registers fb_follow with the adapter's child-click handling. The button state comes from
        // item.isHasFollowed, so it changes only after the bean is updated and the row is rebound.
        holder.addOnClickListener(R.id.fb_follow)
    }



}

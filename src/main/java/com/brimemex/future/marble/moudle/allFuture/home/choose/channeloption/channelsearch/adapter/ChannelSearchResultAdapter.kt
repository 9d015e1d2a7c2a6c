/*
 * Shows channel search results as a multi-type list. Items of type 0 render a no-result header
 * with nothing bound, and any other type renders a channel row like the feed list. The query set
 * through setSearching is highlighted inside each channel name. Because the highlight is applied
 * during binding, rows must be rebound after the query changes.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseMultiItemQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.mine.widget.FollowButton

class ChannelSearchResultAdapter(data: List<ChannelFeedBean>) : BaseMultiItemQuickAdapter<ChannelFeedBean, BaseViewHolder>(data) {

    /**
     * Query text passed to StringUtils.makeSpannableString for the name highlight; it may be null.
     */
    private var searching: String? = null

    fun getSearching() = searching

    fun setSearching(searching: String?) {
        this.searching = searching
    }

    /**
     * This initializer runs before the init block below, so the value is true once construction
     * finishes.
     */
    var hasResult: Boolean = false

    init {
        // Type 0 maps to the no-result header layout and type 1 to the channel feed item layout.
        addItemType(0, R.layout.layout_channel_search_no_result_head)
        addItemType(1, R.layout.layout_channel_feed_item)
        hasResult = true
    }

    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()
    override fun convert(holder: BaseViewHolder, item: ChannelFeedBean) {
        // Any type other than 0 goes to the channel row branch, not only type 1.
        when (item.getItemType()) {
            // The no-result header has nothing to bind
            0 -> return
            else -> {
                // A null cover or a null or blank URL clears any pending load on the recycled view
                // and shows the default avatar.
                if (item.cover != null && !item.cover!!.url.isNullOrBlank()) {

                    Glide.with(AllFutureManager.activity!!).load(item.cover?.url!!).apply(requestOptions).placeholder(R.drawable.future_channel_loading).error(R.drawable
                        .future_general_avatar_channel).centerCrop().into(holder.getView<ImageView>(R.id.iv_pic))

                } else {
                    Glide.with(AllFutureManager.activity!!).clear(holder.getView<ImageView>(R.id.iv_pic))
                    holder.getView<CircleImageView>(R.id.iv_pic).setImageResource(R.drawable.future_general_avatar_channel)
                }
                // Matches of searching inside the name are coloured with color_3975f6.
                holder.getView<TextView>(R.id.tv_name).text = (StringUtils.makeSpannableString(item.name, searching, ResUtils.getColor(R.color.color_3975f6)))
                holder.getView<TextView>(R.id.tv_follow).text = ("${item.getStringFocusNum()}关注")
                holder.getView<TextView>(R.id.tv_discuss).text = ("${item.getStringDiscussNum()}讨论")
                holder.getView<FollowButton>(R.id.fb_follow).setFollow(item.isHasFollowed)
                holder.addOnClickListener(R.id.fb_follow)
            }
        }
    }
}

/*
 * Shows a two-party activity: title and subtitle from the item's custom texts, a host and a guest
 * with picture and name from its custom data, then time and place. The companion factories set
 * activityInfo or socialInfo on the new instance. renderActivityInfo reads activityInfo, which
 * only the FeedItemEx factory sets. It hides the views for any part the data lacks.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.text.TextUtils
import android.view.View
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import kotlinx.android.synthetic.main.fragment_share_post_activity_2p.*

class PostFragment2P : BaseCreatePostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_share_post_activity_2p

    override fun renderActivityInfo() {
        val feedItem = activityInfo!!
        val customTexts = feedItem.customText
        // An empty list leaves the title as the layout has it. With fewer than two entries, the
        // subtitle's visibility is not touched either.
        if (!customTexts.isEmpty()) {
            tv_title.text = customTexts[0]
        }
        if (customTexts.size >= 2) {
            if (TextUtils.isEmpty(customTexts[1])) {
                tv_subtitle.visibility = View.GONE
            } else {
                tv_subtitle.visibility = View.VISIBLE
                tv_subtitle.text = customTexts.get(1)
            }
        }
        val customDatas = feedItem.customData as List<ChannelDataItem>?
        // The first entry is the host, the second the guest
        if (customDatas != null && customDatas.size >= 2) {
            // Only the first content entry of each channel is shown. An empty itemContentList
            // throws, and a null entry just leaves that side's picture and name unset.
            val host = customDatas[0].itemContentList[0]

            if (host != null) {
                // GlideApp.with(this) binds the load to the fragment's lifecycle, so it is paused
                // and cleared along with the fragment.
                GlideApp.with(this).load(host.cover.getUrl()).placeholder(R.color.color_F7F7F7).into(host_img)
                host_name.text = host.itemTitle
            }
            val guest = customDatas[1].itemContentList[0]
            if (guest != null) {
                GlideApp.with(this).load(guest.cover.getUrl()).placeholder(R.color.color_F7F7F7).into(guest_img)
                guest_name.text = guest.itemTitle
            }
        } else {
            // With zero or one channel entries, the whole pairing is hidden, tv_mid included,
            // rather than showing a lone host.
            host_img.visibility = View.GONE
            host_name.visibility = View.GONE
            guest_img.visibility = View.GONE
            guest_name.visibility = View.GONE
            tv_mid.visibility = View.GONE
        }
        tv_time.text = "时间：" + feedItem.formatedTimeDesc
        if (feedItem.address == null && feedItem.site == null) {
            tv_address.visibility = View.GONE
        } else {
            // The site's name (or its address) takes precedence over the plain address
            tv_address.text = "地点：" + (if (feedItem.site != null) feedItem.site.name ?: feedItem.site.address else feedItem.address)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(activityInfo: FeedItemEx): PostFragment2P {
            val fragment = PostFragment2P()
            fragment.activityInfo = activityInfo
            fragment.shareData = fragment.shareData
            return fragment
        }

        fun newInstance(socialInfo: CommunityFeedItem): PostFragment2P {
            val fragment = PostFragment2P()
            fragment.socialInfo = socialInfo
            return fragment
        }
    }
}

/*
 * Shows an activity's first cover picture with its title, time and place, and sizes the picture
 * frame to the cover's orientation. The companion factories set activityInfo or socialInfo on the
 * new instance. renderActivityInfo reads activityInfo, adjusts iv_image's layout params, starts a
 * Glide load and fills the text rows.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import kotlinx.android.synthetic.main.fragment_share_post_activity_1p.*

class PostFragment1P : BaseCreatePostFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_share_post_activity_1p

    override fun renderActivityInfo() {
        val feedItem = activityInfo!!
        // The first cover media is required, and an empty coverMedias list throws here. Only its
        // video or image object supplies the size; the picture itself comes from imageUrl below.
        val media = feedItem.coverMedias.get(0)
        val imageObject =
            if (media.isVideo) media.video else media.image
        val layoutParams = iv_image.layoutParams as ConstraintLayout.LayoutParams
        // Landscape covers get a wider frame than portrait ones
        if (imageObject!!.width > imageObject!!.height) {
            layoutParams.dimensionRatio = "350:263"
        } else {
            layoutParams.dimensionRatio = "350:467"
        }
        // Assigning the params back makes the view pick up the new ratio.
        iv_image.layoutParams = layoutParams
        GlideApp.with(requireContext()).load(feedItem.coverMedias.get(0).imageUrl)
            .placeholder(R.color.color_F7F7F7).into(iv_image)
        tv_title.text = feedItem.title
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
        fun newInstance(activityInfo: FeedItemEx): PostFragment1P {
            val fragment = PostFragment1P()
            fragment.activityInfo = activityInfo
            fragment.shareData = fragment.shareData;
            return fragment
        }

        fun newInstance(socialInfo: CommunityFeedItem): PostFragment1P {
            val fragment = PostFragment1P()
            fragment.socialInfo = socialInfo
            return fragment
        }
    }
}

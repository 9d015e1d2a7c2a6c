/*
 * Shows an activity's title, time and place in the share-post layout, as one page type of
 * BaseCreatePostFragment. Each companion factory sets either activityInfo or socialInfo on the new
 * instance. renderActivityInfo then reads activityInfo and writes into views of the inflated
 * layout.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.view.View
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import kotlinx.android.synthetic.main.fragment_share_post_activity_0p.*

class PostFragment0P : BaseCreatePostFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_share_post_activity_0p

    // Needs activityInfo set, or the !! throws. Needs the view inflated, since the synthetic view
    // references resolve against it. With neither an address nor a site, the address row is
    // hidden.
    override fun renderActivityInfo() {
        val feedItem = activityInfo!!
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
        /**
         * renderActivityInfo only works on fragments built by this factory, as the other factory
         * leaves activityInfo null.
         */
        fun newInstance(activityInfo: FeedItemEx): PostFragment0P {
            val fragment = PostFragment0P()
            fragment.activityInfo = activityInfo
            fragment.shareData = fragment.shareData;
            return fragment
        }

        fun newInstance(socialInfo: CommunityFeedItem): PostFragment0P {
            val fragment = PostFragment0P()
            fragment.socialInfo = socialInfo
            return fragment
        }
    }
}

/*
 * Base for poster-creation screens that holds an activity item, a community item and share data as
 * nullable properties backed by argumentNullable(). When the view is set up, it dispatches to one
 * of two render hooks that subclasses override. The properties must be set before the view is
 * created, because initView reads them.
 */
package com.brimemex.future.marble.moudle.allFuture.share.post

import android.os.Bundle
import android.view.View

import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

/**
 * @ClassName BaseCreatePostFragment
 * @Description 选择活动信息的的海报创建界面
 */
abstract class BaseCreatePostFragment : FutureSupportFragment() {

    /**
     * Set through the argumentNullable() delegate, as the subclass factory methods do right after
     * construction.
     */
    var activityInfo: FeedItemEx? by argumentNullable()
    var socialInfo: CommunityFeedItem? by argumentNullable()
    /**
     * Not read in this class; subclasses use it, for example as the QR code content.
     */
    var shareData: ShareByWeb? by argumentNullable()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        renderPostInfo()
    }

    /**
     * Activity info wins when both items are set; when neither is set, no hook runs and the layout
     * stays as inflated.
     */
    private fun renderPostInfo() {
        if (activityInfo != null) {
            renderActivityInfo()
        } else if (socialInfo != null) {
            renderSocialInfo()
        }

    }

    open fun renderSocialInfo() {}

    open fun renderActivityInfo() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

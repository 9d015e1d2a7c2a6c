/*
 * Community feed fragment tied to a fixed circle feed endpoint, a tag list and a region, and
 * reloaded whenever a comment is added. newInstance must be used to build it, because it sets the
 * url, tags and regionId that refresh reads. onEvent receives CommentAction events through
 * EventBus, and the fragment leaves the default bus in onDestroy.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import androidx.recyclerview.widget.RecyclerView

import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NodeCircleFeedFragment : CommunityFeedFragment(), IReportPageName {
    companion object {
        @JvmStatic
        fun newInstance(tags: List<Long>, regionId: Int): CommunityFeedFragment {
            val f = NodeCircleFeedFragment()
            f.url = "api/m/future/social/circle/v1/n/feed"
            f.tags = tags
            f.regionId = regionId
            return f
        }
    }


    override fun getPageName(): String {
        return "circlehomepage"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy, not onDestroyView, keeps comment events arriving while only
        // the view is recreated.
        EventBus.getDefault().unregister(this)
    }

    override fun refresh() {
        // Reloads with System.currentTimeMillis() as the time argument and the url, tags and
        // regionId set in newInstance.
        vm.getCircleDataList(
            url, null, tags, true, System.currentTimeMillis(), true, false,
            regionId
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ICommunityItem) {
        super.onBindViewHolder(holder, item)
    }

    @Subscribe
    fun onEvent(action: CommentAction) {
        //如果发表过评论
        if (action.actionType == CommentAction.COMMENT_ACTION_ADD) {
            // Other action types are ignored, so only added comments reload the feed.
            refresh()
        }
    }
}

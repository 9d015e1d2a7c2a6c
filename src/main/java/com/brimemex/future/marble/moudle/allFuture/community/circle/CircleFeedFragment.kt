/*
 * Shows the circle recommendation feed using the list and adapter it inherits from
 * CommunityFeedFragment. refresh loads the feed with this fragment's url, tags and regionId, plus
 * the current time. An EventBus handler responds to CircleAction: a delete removes the matching
 * post locally, and any other action reloads the feed.
 */
package com.brimemex.future.marble.moudle.allFuture.community.circle

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.event.CircleAction
import com.brimemex.future.marble.moudle.allFuture.common.widget.CommonRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem

import org.greenrobot.eventbus.Subscribe

class CircleFeedFragment : CommunityFeedFragment() {

    override fun refresh() {
        vm.getCircleDataList(url, null, tags, true, System.currentTimeMillis(), true, false, regionId)
    }

    @Subscribe
    fun circleRefresh(action: CircleAction) {
        if (action.actionType == CircleAction.CIRCLE_ACTION_DELETE) {
            // Only positive ids are looked up.
            if (action.socialId!! > 0) {
                // Only the first match is removed. indexOfFirst returns -1 when nothing matches,
                // and the check below skips that case.
                var index = itemList.indexOfFirst { it is CommunityFeedItem && it.id == action.socialId }
                if (index >= 0) {
                    itemList.removeAt(index)
                    // The item is removed from itemList before the adapter is notified at the same
                    // index, which keeps adapter positions in step with the list.
                    adapter.notifyItemRemoved(index)
                }
            }
        } else {
            requireView().findViewById<CommonRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): CommunityFeedFragment {
            val fragment = CircleFeedFragment()
            // This relative path is the url that refresh sends to the view model.
            fragment.url = "api/m/future/social/circle/v1/n/recommend/feed"
            fragment.regionId = 0
            return fragment
        }
    }
}

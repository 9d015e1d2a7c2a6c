/*
 * Opens the avatar-style node page as a figure, the same page NodeRoute opens for nodeType
 * "figure".
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.node.AvatarSingleNodeActivity

/**
 * @Description: 明星详情页路由
 */
class StarDetailRoute(override val id: String) :
    Route {
    override fun start(starter: ActivityStarter) {
        // An id that does not parse as a Long becomes 0.
        AvatarSingleNodeActivity.actionStart(starter.context, "figure", id.toLongOrNull() ?: 0)
    }
}

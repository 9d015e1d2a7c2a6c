/*
 * Opens the node page without an avatar as a site, matching the "site" branch in NodeRoute.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.node.NoAvatarSingleNodeActivity

/**
 * @Description: 打开场馆详情
 */
class VenueDetailRoute(override val id: String) : Route {
    override fun start(starter: ActivityStarter) {
        // toLongOrNull turns an id that will not parse into 0 rather than throwing.
        NoAvatarSingleNodeActivity.actionStart(
            starter.context,
            "site",
            id.toLongOrNull() ?: 0
        )
    }

}

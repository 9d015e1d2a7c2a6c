/*
 * Opens a node detail page and picks its layout from nodeType: the page without an avatar for
 * sites, the one with an avatar for figures.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.node.AvatarSingleNodeActivity
import com.brimemex.future.marble.moudle.allFuture.node.NoAvatarSingleNodeActivity

/**
 * @Description: 景点 site，明星 figure 的详情页路由
 */
class NodeRoute(override val id: String, val nodeType: String) : Route {
    override fun start(starter: ActivityStarter) {
        // Any other nodeType matches neither branch, so nothing opens; an id that will not parse
        // becomes 0.
        when (nodeType) {
            "site" -> NoAvatarSingleNodeActivity.actionStart(starter.context, nodeType, id.toLongOrNull() ?: 0)
            "figure" -> AvatarSingleNodeActivity.actionStart(starter.context, nodeType, id.toLongOrNull() ?: 0)
        }
    }
}

/*
 * Opens the channel tag page for a tag id, with tab choosing the starting tab.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.tag.ChannelNodeActivity

/**
 * @Description: 打开新的全未来资讯标签页
 */
class ChannelTagRoute(override val id: String, val tab: Int) : Route {

    override fun start(starter: ActivityStarter) {
        // toLong throws NumberFormatException when id is not a decimal number.
        ChannelNodeActivity.actionStart(starter.context, id.toLong(), tab)
    }
}

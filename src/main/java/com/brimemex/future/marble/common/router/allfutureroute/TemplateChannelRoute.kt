package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.template.ChannelModelActivity

/**
 * @Description: 打开新的资讯标签页，通过channelCode
 */
class TemplateChannelRoute(val channelCode: String, val tagName: String?, val tabIndex: Int) : Route {

    override fun start(starter: ActivityStarter) {
        ChannelModelActivity.actionStart(starter.context, channelCode, tagName, tabIndex)
    }

    /**
     * id is always empty; the page is chosen by channelCode, with optional tagName and tabIndex.
     */
    override val id: String = ""

}

/*
 * Route with an empty default id that opens the blank page, passing only the starter's context.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.mine.EmptyActivity

/**
 * @Description: 空白页面路由
 */
class EmptyRoute(override val id: String = "") : Route {
    override fun start(starter: ActivityStarter) {
        EmptyActivity.actionStart(starter.context)
    }
}

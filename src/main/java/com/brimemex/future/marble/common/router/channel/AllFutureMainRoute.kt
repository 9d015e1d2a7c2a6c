/*
 * Route that opens the all-future main screen, passing the tab to select and the plan flag
 * straight through to the activity's start helper.
 */
package com.brimemex.future.marble.common.router.channel

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity

class AllFutureMainRoute(
    val tabIndex: Int,
    val plan: Boolean = false
) : Route {
    override val id: String = ""

    override fun start(starter: ActivityStarter) {
        AllFutureMainActivity.actionStart(starter.context, tabIndex, plan)
    }

}

/*
 * Opens a user's personal page for the numeric id in the route.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.mine.personal.PersonalPageActivity

/**
 * @Description: 个人详情页
 */
class PersonalPageRoute(override val id: String) : Route {
    override fun start(starter: ActivityStarter) {
        // toLong throws NumberFormatException when id is not a decimal number.
        PersonalPageActivity.actionStart(starter.context, id.toLong())
    }
}

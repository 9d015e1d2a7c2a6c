/*
 * Route with an empty default id that opens the personal info editing page without passing any
 * data to it.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.mine.information.EditActivity

/**
 * @Description: 编辑个人信息
 */
class EditRoute(override val id: String = "") : Route {
    override fun start(starter: ActivityStarter) {
        EditActivity.actionStart(starter.context)
    }
}

/*
 * Opens the released-event list in ContainerActivity. The id holds the tab to show, "0" by
 * default.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.accessories.ContainerActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class ReleaseEventListRoute(override val id: String) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        ContainerActivity.actionStart(starter.context, "releaseList", id)
    }
}

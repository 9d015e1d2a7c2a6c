/*
 * Opens the notification page inside ContainerActivity. The fixed id is never read by start.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.accessories.ContainerActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class NotificationRoute : AbstractRoute() {

    override val id: String
        get() = ""

    override fun start(starter: ActivityStarter) {
        ContainerActivity.actionStart(starter.context, "notificationDetail")
    }
}

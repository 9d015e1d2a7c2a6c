/*
 * Opens the order detail page inside ContainerActivity, passing the order id unchanged as a
 * string.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.accessories.ContainerActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class OrderDetailRoute(override val id: String) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        ContainerActivity.actionStart(starter.context, "orderDetail", id)
    }
}

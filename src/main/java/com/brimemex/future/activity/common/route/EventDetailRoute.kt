/*
 * Opens the event detail screen; id.toLong() throws on a non-numeric id when the route starts, not
 * when it is built.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.detail.EventDetailSchemeActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class EventDetailRoute(override val id: String, private val sign: Boolean) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        val context = starter.context
        EventDetailSchemeActivity.actionStart(context, id.toLong(), sign)
    }
}

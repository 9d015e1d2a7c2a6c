/*
 * Opens the channel node screen for a numeric tag id on the given tab, which EventFactory sets to
 * 1 or 0.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.node.ChannelNodeActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class TagNodeRoute(override val id: String, val tab: Int) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        val context = starter.context
        // A non-numeric id throws here, at launch time.
        ChannelNodeActivity.actionStart(context, id.toLong(), tab)
    }
}

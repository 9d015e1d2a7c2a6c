/*
 * Opens a user's home page.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.profile.UserHomePageActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class UserHomepageRoute(override val id: String) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        val context = starter.context
        // The id must parse as a Long, or starting the route throws.
        UserHomePageActivity.actionStart(context, id.toLong())
    }
}

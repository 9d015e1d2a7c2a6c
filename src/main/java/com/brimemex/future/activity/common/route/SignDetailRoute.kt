/*
 * Opens the sign-up detail page in ContainerActivity, passing the registration id unchanged as a
 * string.
 */
package com.brimemex.future.activity.common.route

import com.brimemex.future.activity.accessories.ContainerActivity
import com.brimemex.future.marble.common.base.ActivityStarter

class SignDetailRoute(override val id: String) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        ContainerActivity.actionStart(starter.context, "signUpDetail", id)
    }
}

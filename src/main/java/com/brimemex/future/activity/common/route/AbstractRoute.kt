/*
 * Base for the routes here: subclasses supply start, and startInRoot runs that start against an
 * IntentHookStarter, then launches its intent with the main activity beneath it.
 */
package com.brimemex.future.activity.common.route

import android.content.Intent
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.base.IntentHookStarter
import com.brimemex.future.marble.common.router.Route

abstract class AbstractRoute : Route {

    override fun popInfo(starter: ActivityStarter) {
        super.popInfo(starter)
    }

    override fun startInRoot(starter: ActivityStarter) {
        val mainIntent = Intent(starter.context, ActivityMainActivity::class.java)
        val hookStarter = IntentHookStarter(starter.context)
        start(hookStarter)
        // startActivities stacks the intents in array order, so the routed screen opens on top of
        // the main activity.
        starter.context.startActivities(arrayOf(mainIntent, hookStarter.intent))
    }
}

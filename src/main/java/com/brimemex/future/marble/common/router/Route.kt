/*
 * Defines a serializable navigation target that opens its screen through an ActivityStarter.
 */
package com.brimemex.future.marble.common.router

import android.content.Intent
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.base.IntentHookStarter
import com.brimemex.future.marble.moudle.allFuture.main.AllFutureMainActivity
import java.io.Serializable

interface Route : Serializable {
    val id: String

    fun start(starter: ActivityStarter)

    /**
     * Runs start against an IntentHookStarter, then starts AllFutureMainActivity and that
     * starter's intent together as one stack, with the main activity beneath the target screen.
     */
    fun startInRoot(starter: ActivityStarter) {
        IntentHookStarter(starter.context)
            .also { start(it) }
            .also { newStarter ->
                starter.context.startActivities(
                    arrayOf(
                        Intent(starter.context, AllFutureMainActivity::class.java),
                        newStarter.intent
                    )
                )
            }
    }

    /**
     * Defaults to a plain start unless an implementation overrides it.
     */
    fun popInfo(starter: ActivityStarter) {
        start(starter)
    }
}

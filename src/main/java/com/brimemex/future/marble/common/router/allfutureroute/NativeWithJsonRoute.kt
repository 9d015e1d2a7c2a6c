/*
 * Route that carries a type plus an optional title and JSON string, and reports an empty id.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route

class NativeWithJsonRoute(
    val type: String,
    val title: String?,
    val jsonString: String?
) : Route {
    override fun start(starter: ActivityStarter) {
        // Intentionally does nothing.
    }

    override val id: String = ""
}

/*
 * Opens the media list page, keyed by the route id read as an Int.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaListActivity

/**
 * @Description: 图片编辑列表
 */
class MediaListRoute(override val id: String) : Route {
    override fun start(starter: ActivityStarter) {
        // A non-numeric id such as "x" falls back to 0 instead of throwing.
        MediaListActivity.actionStart(starter.context, id.toIntOrNull() ?: 0)
    }
}

/*
 * Opens the list of users who liked a content item, passing id and type through unparsed, even
 * when type is null.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.mine.notice.LikeUserActivity

/**
 * @Description: 内容点赞详情
 */
class LikeUserRoute(override val id: String = "", val type: String? = "") : Route {
    override fun start(starter: ActivityStarter) {
        LikeUserActivity.actionStart(starter.context, id, type)
    }
}

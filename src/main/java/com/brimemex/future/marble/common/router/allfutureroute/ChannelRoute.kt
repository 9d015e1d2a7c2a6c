/*
 * Opens the web article detail page, converting the link's string id and anchor flag to numbers.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5ArticleActivity

/**
 * @Description: 文章详情
 */
class ChannelRoute(
    override val id: String,
    val pageType: String,
    val channelType: String?,
    val isAnchorComment: String?,
    val auditStatus: String?
) :
    Route {

    override fun start(starter: ActivityStarter) {
        // id must parse as a Long, or NumberFormatException is thrown; a null isAnchorComment
        // becomes 0, and "1" becomes 1.
        AllFutureH5ArticleActivity.actionStart(
            starter,
            id.toLong(),
            pageType,
            channelType,
            isAnchorComment?.toInt() ?: 0,
            auditStatus
        )
    }

}

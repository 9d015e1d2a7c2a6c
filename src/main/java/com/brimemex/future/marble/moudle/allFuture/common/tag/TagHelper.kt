/*
 * Builds an empty FeedInfo with a new default FeedStyle attached, so callers always get a non-null
 * style.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo

object TagHelper {
    fun createDefault(): FeedInfo {
        val templateStyle: FeedInfo.FeedStyle = FeedInfo.FeedStyle()
        val feedInfo = FeedInfo()
        feedInfo.style = templateStyle
        return feedInfo
    }

}

/*
 * Declares the hook a parent fragment implements to finish a feed request built by a child.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest

interface FeedRequestCreator {

    fun createFeedRequest(feedRequest: FeedRequest): FeedRequest

}

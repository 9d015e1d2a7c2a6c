package com.brimemex.future.marble.moudle.allFuture.common.h5

/** A page of comments: maxSortId is the sort id its next page starts after. */
class CommentData {
    var maxSortId: Long? = null
}

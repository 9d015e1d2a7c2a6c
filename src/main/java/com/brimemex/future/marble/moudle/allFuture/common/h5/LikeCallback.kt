package com.brimemex.future.marble.moudle.allFuture.common.h5

/** Told whether the user may like the article. */
interface LikeCallback {
    fun onResult(canLike: Boolean)
}

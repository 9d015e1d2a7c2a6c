package com.brimemex.future.marble.moudle.allFuture.common.h5

/** Paths of the screens annotated for the router. */
object RoutePath {
    const val ALL_FUTURE_ARTICLE = "/allFuture/article"
}

/*
 * Records which kind of user action started a feed refresh.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

enum class FeedTriggerType {
    TYPE_NONE,
    TYPE_PICK_DATE,
    TYPE_MAP_SEARCH,
    TYPE_CHANGE_AREA,
    TYPE_CHANGE_CHANNEL,
    TYPE_CHANGE_SUB_CHANNEL,
}

/*
 * A memberless annotation with source retention, plus string constants for social item types. The
 * annotation is dropped at compile time and does not check values by itself.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean

@Retention(AnnotationRetention.SOURCE)
annotation class SocialType

const val SOCIAL_TYPE_RED_PACKET = "redPacket"
const val SOCIAL_TYPE_GUESS = "guess"
const val SOCIAL_TYPE_NODE = "node"
const val SOCIAL_TYPE_VOTE = "vote"
const val SOCIAL_TYPE_ACTIVITY = "activity"
const val SOCIAL_TYPE_EVENT = "event"
const val SOCIAL_TYPE_COMMENT = "comment"
const val SOCIAL_TYPE_BOARD = "board"
const val SOCIAL_TYPE_CIRCLE = "circle"
const val SOCIAL_TYPE_EXPERT = "expert"

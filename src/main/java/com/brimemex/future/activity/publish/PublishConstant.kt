/*
 * Groups the string codes for event themes, content sources and media types as compile-time
 * constants used by the publish flow.
 */
package com.brimemex.future.activity.publish

object PublishConstant {
    /** 活动主题 */
    const val TYPE_BOARD_GAME = "BOARD_GAME"
    const val TYPE_ESCAPE_ROOM = "ESCAPE_ROOM"
    const val TYPE_AR = "AR"
    const val TYPE_LARP = "LARP"

    /** 来源 */
    const val SOURCE_TYPE_ACTIVITY = "ACTIVITY"
    const val SOURCE_TYPE_EVENT = "EVENT"
    const val SOURCE_TYPE_NO_SOURCE = "NO_SOURCE"

    /** 媒体类型 */
    const val MEDIA_TYPE_IMAGE = "IMAGE"
    const val MEDIA_TYPE_VIDEO = "VIDEO"
}

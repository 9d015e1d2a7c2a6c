package com.gartanex.easeim.common.events

/**
 * Carries the unread count as a Long.
 */
class IMDotEvent(val unreadNum: Long)

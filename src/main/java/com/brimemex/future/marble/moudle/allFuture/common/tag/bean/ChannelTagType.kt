/*
 * Declares a member-less marker annotation that is kept only in source.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag.bean

@Retention(AnnotationRetention.SOURCE)
annotation class ChannelTagType

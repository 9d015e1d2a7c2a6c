/*
 * Pairs any value with a mutable selection flag that starts false.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean

data class SelectWrapper<T>(val value: T, var isSelected: Boolean = false)

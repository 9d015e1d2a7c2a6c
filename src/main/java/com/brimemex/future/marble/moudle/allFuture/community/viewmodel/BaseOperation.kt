/*
 * Holds an item id together with its list position as one immutable value.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

data class BaseOperation(
    val id: Long,
    val position: Int
)

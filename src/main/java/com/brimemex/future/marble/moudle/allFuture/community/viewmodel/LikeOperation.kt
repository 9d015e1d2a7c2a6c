/*
 * Carries an item id, its list position and the requested like state.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

data class LikeOperation(
        val id: Long,
        val position: Int,
        val setLike: Boolean)

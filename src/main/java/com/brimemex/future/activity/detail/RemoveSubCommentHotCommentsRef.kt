/*
 * Returns a property reference bound to this activity's hotComments, so callers can read it later.
 */
package com.brimemex.future.activity.detail

fun H5DetailActivity.`RemoveSubCommentHotCommentsRef`() = this::hotComments

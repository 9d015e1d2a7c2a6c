/*
 * Returns a property reference bound to this activity's commentRequest, so callers can read it
 * later.
 */
package com.brimemex.future.activity.detail

fun H5DetailActivity.`RequestNativeDataCommentRequestRef`() = this::commentRequest

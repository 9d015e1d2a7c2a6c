/*
 * Module-internal constants for a title length limit and the draft storage file and key.
 */
@file:JvmName("PostActivityFragmentKt")

package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

internal const val TITLE_LENGTH_LIMIT = 22
internal const val ACTIVITY_DRAFT_FILE = "activity_draft"
internal const val ACTIVITY_DRAFT_KEY = "activity_draft_key"

/*
 * Forbid values the time picker dialog compares its first argument with.
 */
@file:JvmName("SingleTimePickerDialogKt")

package com.brimemex.future.marble.moudle.allFuture.common.dialog

const val FORBID_FUTURE = "forbidFuture"
const val FORBID_PAST = "forbidPast"

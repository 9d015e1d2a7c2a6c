/*
 * Item-type codes that ImageWrapper.itemType returns for checked, normal and tail entries.
 */
package com.brimemex.future.activity.profile.bean

const val TYPE_CHECKED = 0

const val TYPE_NORMAL = 1

const val TYPE_TAIL = 2

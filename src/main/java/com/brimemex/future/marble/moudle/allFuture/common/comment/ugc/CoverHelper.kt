/*
 * Constants shared by the cover picker: a request code, result bundle keys and the adapter's item
 * types.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

const val REQUEST_CHOOSE_COVER = 2000
const val RESULT_CHOOSE_PHOTO = "result_choose_local"
const val RESULT_COVER_IMAGE = "result_img"

const val COVER_LIST_LEVEL_0 = 1000
const val COVER_LIST_LEVEL_1 = 1001

/*
 * Maps a comment's `socialType` to an H5 page name. Any type not listed, null included, returns
 * one fixed fallback label.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

fun CommentItem.getH5PageName() :String{
    return when (socialType){
        "expert" -> "expertdetail"
        "circle" -> "artiledetail"
        "guess" -> "guessdetail"
        "vote" -> "votedetail"
        "activity" -> "activedetail"
        else -> "未知socialType"
    }
}

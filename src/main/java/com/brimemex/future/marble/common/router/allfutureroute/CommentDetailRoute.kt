/*
 * Opens one comment's detail page, or shows a format error toast when an id will not parse.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity

class CommentDetailRoute(val commentId: String, val socialId: String, val socialType: String) : Route {

    override fun start(starter: ActivityStarter) {
        // socialId and commentId both go through toLong, so a non-numeric value such as "abc"
        // lands in the catch below.
        try {
            CommentDetailActivity.actionStart(starter, socialId.toLong(), socialType, commentId.toLong())
        } catch (e: Exception){
            AHToastUtils.showToast("格式错误")
            e.printStackTrace()
        }
    }

    override val id: String = ""
}

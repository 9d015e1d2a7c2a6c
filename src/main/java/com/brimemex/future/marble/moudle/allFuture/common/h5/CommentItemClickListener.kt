/*
 * Handles taps, child taps and long presses on comment rows shown by the article activity's hot
 * and normal comment adapters. Each handler first maps the adapter and position back to a comment
 * in the activity's matching list, then works on the activity's shared state: it opens the detail
 * page or a reply dialog, launches media viewers, reports avatar taps and toggles likes. A like is
 * sent through the activity's view model, applied to the item at once, and copied into the other
 * adapter when the same comment is listed there too.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.app.Activity
import android.content.Context
import android.view.View

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class CommentItemClickListener(private val activity: AllFutureH5ArticleActivity) : SimpleClickListener() {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val cardContentView = adapter!!.getViewByPosition(position, R.id.cardContentView) as CardContentView
        // Any adapter other than the normal one is treated as the hot one, and the position
        // indexes the activity list directly, so that list must keep the same order and size as
        // the adapter's rows.
        val item = if (adapter == activity.normalCommentSubAdapter) activity.normalComments[position] else activity.hotComments[position]
        // Whether the card's text was cut off with an ellipsis decides the branch, so tapping a
        // fully visible comment starts a reply instead of opening the detail page.
        if (cardContentView.isHasEllipsis) { // 打开评论详情页
            CommentDetailActivity.actionStart(activity as ActivityStarter,
                    activity.socialId, activity.socialType, item)
        } else { // 评论回复
            // Users who have not edited their profile and have no stored flag see the
            // complete-info dialog first, and the reply dialog only opens once that dialog is
            // dismissed; the flag is only read here, never written.
            if (!UserManager.getInstance().userInfoNative.isInfoEdited
                    && !PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)) {
                val completeInfoDialog = CompleteInfoDialog.newInstance()
                completeInfoDialog.listener = object : CompleteInfoDialog.Companion.Listener {
                    override fun onDismiss() {
                        // Replaces activity.shortDialog, so only the most recently created reply
                        // dialog stays referenced on the activity.
                        activity.shortDialog = PostCommentDialog.newInstance(activity.socialId, item.socialType, item, activity.postCommentDialogListener)
                        activity.shortDialog.show(activity.supportFragmentManager, "shortCommentDialog")
                    }
                }
                completeInfoDialog.show(activity.supportFragmentManager, "complete_info_dialog")
            } else {
                activity.shortDialog = PostCommentDialog.newInstance(activity.socialId, item.socialType, item, activity.postCommentDialogListener)
                activity.shortDialog.show(activity.supportFragmentManager, "shortCommentDialog")
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = if (adapter == activity.normalCommentSubAdapter) activity.normalComments[position] else activity.hotComments[position]

        // Dispatches on which child view inside the row was tapped; ids not listed fall through to
        // the empty branch.
        when (view!!.id) {
            R.id.comment_comment_count -> {
                CommentDetailActivity.actionStart(activity as ActivityStarter,
                        activity.socialId, activity.socialType, item)
            }
            R.id.big_image -> {
                // A comment with a video opens the media viewer at index 0 with that single video;
                // otherwise the first image's URL opens the image browser, which needs at least
                // one image on the comment.
                if (CommentHelper.getVideo(item) != null) {
                    val mediaInfo = MediaInfo()
                    mediaInfo.type = "video"
                    mediaInfo.video = CommentHelper.getVideo(item)
                    MediaWatchActivity.actionStart(activity as Context,0, listOf(mediaInfo))
                } else {
                    BrowseImageBuilder.from(activity as Activity).forceTransformIn(false).forceTransformOut(false).setUrl(CommentHelper.getImage(item)!![0].url).start()
                }
            }
            R.id.iv_avatar -> {
                // The avatar's link goes through the scheme handler, then a headclick action is
                // reported with the page name, author id and comment id.
                SchemeHandler.getInstance().handleLink(item.userInfo.action, true, 22)
                Report.addAction("comment", "headclick", KV("position", item.getH5PageName()), KV("authorID", item.userInfo!!.id.toString()), KV("commentID", item.id.toString()))
            }
            R.id.icon_like -> {
                // Logged-out users get no like and no feedback; the handler just returns.
                if (!UserManager.getInstance().isLogin) {
                    return
                }
                val request = SocialBehaviorRequest().apply {
                    action = "LIKE"
                    // operation is read before the toggle below, so it holds the state the user is
                    // leaving, for example true when un-liking.
                    operation = item.isLike
                    socialId = item.socialId
                    socialType = item.socialType
                    userId = UserManager.getInstance().userInfoNative.id
                    toUserId = item.userInfo.id
                    targetId = item.id
                    targetType = item.targetType
                }
                activity.socialViewModel.like(item, request)
                // The item changes right after the request is issued, without waiting for a
                // result. Example: liked with likeNum 5 becomes unliked with 4, and un-liking at
                // likeNum 0 stays at 0 instead of going to -1.
                item.isLike = !item.isLike
                item.likeNum =
                        if (item.isLike) item.likeNum + 1
                        else if (item.likeNum <= 0) 0 else item.likeNum - 1
                adapter!!.notifyItemChanged(position)
                // The same comment can appear in both adapters, so the adapter that was not tapped
                // is searched by comment id; indexOfFirst gives -1 when it is absent, which the
                // check below filters out.
                val needRefreshAdapter =
                        if (adapter == activity.hotCommentSubAdapter) activity.normalCommentSubAdapter else activity.hotCommentSubAdapter
                var sameCommentOtherPosition: Int? = null
                val data = needRefreshAdapter?.data
                if (needRefreshAdapter != null && data != null) {
                    sameCommentOtherPosition = data.indexOfFirst {
                        item.id == it.id
                    }
                }

                if (sameCommentOtherPosition != null && sameCommentOtherPosition >= 0) {
                    // Copies the new count and like state onto the matching entry and redraws only
                    // that row.
                    needRefreshAdapter?.data?.get(sameCommentOtherPosition)?.likeNum = item.likeNum
                    needRefreshAdapter?.data?.get(sameCommentOtherPosition)?.isLike = item.isLike
                    needRefreshAdapter?.notifyItemChanged(sameCommentOtherPosition)
                }
            }
            else -> {
            }
        }
    }

    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = if (adapter == activity.normalCommentSubAdapter) activity.normalComments[position] else activity.hotComments[position]

        // The second argument tells bubbleCommentWindow whether an image was pressed: false for
        // the text card, true for the big image or the multi-image view.
        if (view!!.id == R.id.cardContentView) {
            activity.bubbleCommentWindow(item, false, view)
        }
        if (view.id == R.id.big_image || view.id == R.id.multiImageView) {
            activity.bubbleCommentWindow(item, true, view)
        }
    }
}

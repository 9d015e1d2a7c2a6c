/*
 * Handles taps, child taps and long presses on comment rows from both the normal and the hot
 * comment adapters of the detail activity. Each handler picks its CommentItem by comparing the
 * calling adapter with normalCommentSubAdapter; any other adapter reads hotComments at the same
 * position. Depending on the view, it opens comment detail, a reply dialog, media viewers, a
 * profile link or a bubble window. It also applies likes optimistically, then copies the new like
 * state into the matching comment in the other list.
 */
package com.brimemex.future.activity.detail

import android.view.View

import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.BaseCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.getH5PageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

/**
 * Every handler assumes its position is valid for the list it picked; an index outside that list
 * throws.
 */
class CommentItemListener constructor(private val activity: H5DetailActivity) : SimpleClickListener() {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // The adapter must be non-null and the row must contain a CardContentView, or this line
        // throws.
        val cardView = adapter!!.getViewByPosition(
            position,
            R.id.cardContentView
        ) as CardContentView
        val item = (if (adapter == activity.normalCommentSubAdapter) {
            activity.normalComments[position]
            } else {
            activity.hotComments[position]
            })
        // When the card shows truncated text, the tap opens the full comment detail instead of
        // replying.
        if (cardView.isHasEllipsis) {
            CommentDetailActivity.actionStart(activity, this.activity.socialId,
                this.activity.socialType, item)
        } else {
            // The reply dialog opens at once if the profile has been edited or the completion
            // prompt flag is already stored. Otherwise the completion dialog is shown first.
            if (UserManager.getInstance().userInfoNative.isInfoEdited
                || PreferenceUtils.getBooleanPreference(
                    "hava_show_complete_dialog",
                    "hava_show_complete_dialog",
                    false)
            ) {
                // The dialog is kept on the activity so that activity code can reach the open
                // reply dialog. It is built with the comment's own socialType, not the activity's.
                activity.shortDialog = PostCommentDialog
                    .newInstance(activity.socialId, item.socialType, item, activity.postCommentDialogListener)
                activity.shortDialog.show(activity.supportFragmentManager, "shortCommentDialog")

            } else {
                val dialog = CompleteInfoDialog.newInstance()
                // The reply dialog is opened only after the completion dialog is dismissed, so the
                // two never show at the same time.
                dialog.listener = (object : CompleteInfoDialog.Companion.Listener {
                    override fun onDismiss() {
                        activity.shortDialog = PostCommentDialog
                            .newInstance(activity.socialId, item.socialType, item, activity.postCommentDialogListener)
                        activity.shortDialog.show(activity.supportFragmentManager, "shortCommentDialog")
                    }
                })
                dialog.show(activity.supportFragmentManager, "complete_info_dialog")
            }
        }
    }

    /**
     * The clicked view decides the action. A view id not listed below does nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = if (adapter == activity.normalCommentSubAdapter) {
            activity.normalComments[position]
        } else {
            activity.hotComments[position]
        }
        when (view!!.id) {
            R.id.big_image -> {
                // A video takes priority over images. It opens as a one-item media list starting
                // at index 0.
                if (CommentHelper.getVideo(item) != null) {
                    val info = MediaInfo()
                    info.type = "video"
                    info.video = CommentHelper.getVideo(item)
                    MediaWatchActivity.actionStart(activity, 0, listOf(info))
                } else {
                    val builder = BrowseImageBuilder.from(activity).forceTransformIn(false)
                        .forceTransformOut(false)
                    // Without a video, the image list must be non-null and non-empty, because only
                    // its first URL is browsed.
                    val image: List<ImageObject>? = CommentHelper.getImage(item)
                    builder.setUrl(*arrayOf(image!![0].url)).start()
                }
            }
            R.id.comment_comment_count -> {
                CommentDetailActivity.actionStart(activity, this.activity.socialId,
                    this.activity.socialType, item)

            }
            R.id.iv_avatar -> {
                // Opens the author's action link and then records a comment headclick report with
                // the page name and the author and comment ids.
                SchemeHandler.getInstance().handleLink(item.userInfo.action, true, 22)
                val pageName = item.getH5PageName()
                Report.addAction(
                    "comment",
                    "headclick",
                    KV("position", pageName),
                    KV("authorID", item.userInfo.id.toString()),
                    KV("commentID", item.id.toString())
                )
            }
            R.id.icon_like -> {
                // A user who is not logged in gets no request and no visual change.
                if (!UserManager.getInstance().isLogin()) return
                val viewModel = activity.socialViewModel
                val request = SocialBehaviorRequest()
                request.action = "LIKE"
                // operation carries the like state from before the click, because the toggle
                // happens only after the request is handed to the view model.
                request.operation = item.isLike
                request.socialId = item.socialId
                request.socialType = item.socialType
                request.userId = UserManager.getInstance().userInfoNative.id
                request.toUserId = item.userInfo.id
                request.targetId = item.id
                request.targetType = item.targetType
                viewModel.like(item, request)
                // Optimistic update with a floor of zero. Example: likeNum 5 and isLike false send
                // operation false, then become isLike true and likeNum 6. Unliking at likeNum 0
                // leaves it at 0.
                item.isLike = !item.isLike
                if (item.isLike) item.likeNum = item.likeNum + 1 else if (item.likeNum > 0) item.likeNum = item.likeNum - 1
                else item.likeNum = 0
                adapter!!.notifyItemChanged(position)
                // 同步另一个列表中同一条评论的点赞状态
                val foreAdapter: BaseCommentAdapter? = if (adapter == activity.hotCommentSubAdapter) {
                    activity.normalCommentSubAdapter
                } else {
                    activity.hotCommentSubAdapter
                }

                // The first comment with the same id is taken. If none matches, index stays null
                // and the other list is left alone.
                var index: Int? = null
                foreAdapter?.data?.let { comments ->
                    for ((i, comment) in comments.withIndex()) {
                        if (item.id == comment.id) {
                            index = i
                            break
                        }
                    }
                }
                index?.let {
                    if (it >= 0) {
                        foreAdapter?.data?.get(it)?.likeNum = item.likeNum
                        foreAdapter?.data?.get(it)?.isLike = item.isLike
                        foreAdapter?.notifyItemChanged(it)
                    }
                }
            }
        }
    }
    /**
     * Long presses open the bubble window: with false for the text card, and with true for the big
     * image or the multi-image view.
     */
    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = if (adapter == activity.normalCommentSubAdapter) {
            activity.normalComments[position]
        } else {
            activity.hotComments[position]
        }
        if (view!!.id == R.id.cardContentView) {
            activity.bubbleCommentWindow(item, false, view)
        }
        if (view.id == R.id.big_image || view.id == R.id.multiImageView) {
            activity.bubbleCommentWindow(item, true, view)
        }
    }
}

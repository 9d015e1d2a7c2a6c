package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.bubble.BubblePopupWindow
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {

    private var hotCommentSubAdapter: HotCommentAdapter? = null
    private var normalCommentSubAdapter: NormalCommentAdapter? = null

    private var socialType: String = "activity"

    lateinit var hotComments: List<CommentItem>
    lateinit var normalComments: List<CommentItem>

    private var activityItem: FeedItemEx? = null
    var communityFeedItem: CommunityFeedItem? = null

    lateinit var remindHelper: BaseRemindHelper
    private var hasShown: Boolean = false
    var itemClicked: Boolean = false

    /**
     * 解析添加回复评论操作
     */
    private fun parseAddReplyCommentAction(originId: Long, callBackItem: CommentItem) {
        // 处理回复热门评论
        if (this::hotComments.isInitialized) {
            // The loop breaks rather than returns, so the normal list below is still scanned. A
            // reply whose origin id is in both lists is inserted into both items, and the count is
            // updated once for each list.
            for ((index, commentItem) in hotComments.withIndex()) {
                if (commentItem.id == originId) {
                    insertReplyComment(commentItem, callBackItem)
                    hotCommentSubAdapter!!.notifyItemChanged(index)
                    //更新评论数
                    updateCommentCount(true, 1)
                    break
                }
            }
        }

        //处理回复普通评论
        if (this::normalComments.isInitialized) {
            normalComments.forEachIndexed { index, commentItem ->
                if (commentItem.id == originId) {
                    insertReplyComment(commentItem, callBackItem)
                    normalCommentSubAdapter!!.notifyItemChanged(index)
                    //更新评论数
                    updateCommentCount(false, 1)
                    return
                }
            }
        }
    }

    /**
     * 获取评论记录位置
     */
    private fun getCommentRecordPosition(): String {
        // Every social type currently maps to an empty string.
        return when (socialType) {
            "guess" -> ""
            "expert" -> ""
            "activity" -> ""
            "vote" -> ""//投票评论
            else -> ""
        }
    }

    /**
     * 插入回复评论
     */
    private fun insertReplyComment(item: CommentItem, callBackItem: CommentItem) {
        // The list is created before insertion so that replies to a comment with no loaded replies
        // are not lost.
        if (item.replyComments == null) {
            item.replyComments = arrayListOf()
        }

        // replyNum always grows, but only the first three replies are kept inline, newest first.
        // Once three are shown, the list stays as it is while the count keeps rising.
        item.replyNum++
        if (item.replyComments.size < 3) {
            item.replyComments.add(0, callBackItem)
        }
    }

    /**
     *  气泡popupWindow
     */
    internal fun bubbleCommentWindow(item: CommentItem, isImage: Boolean, view: View) {
        val items = mutableListOf<String>()
        if (!isImage) {
            items.add(ResUtils.getString(R.string.copy))
        }
        // The menu offers either delete or report, never both, chosen by whether the user may
        // delete this item.
        if (item.isCanDelete) {
            items.add(ResUtils.getString(R.string.delete))
        } else {
            items.add(ResUtils.getString(R.string.report_report))
        }
        val topBarInts = IntArray(2)
        findViewById<TopbarLayout>(R.id.topbar).getLocationInWindow(topBarInts)
        val bottomBarInts = IntArray(2)
        findViewById<ConstraintLayout>(R.id.bottom_bar).getLocationInWindow(bottomBarInts)
        view.setBackgroundResource(R.drawable.background_roundcorners_6dp_gray)
        val bubblePopupWindow = BubblePopupWindow(view.context, view)
        // Limits the bubble to the band between the topbar's bottom edge and the bottom bar's top
        // edge, using window y coordinates at index 1.
        bubblePopupWindow.setTopBorderlinePosition(topBarInts[1] + findViewById<TopbarLayout>(R.id.topbar).measuredHeight)
            .setBottomBorderlinePosition(bottomBarInts[1])
            .setContents(items)
            .setContentClickListener { position: Int, str: String ->
                when (str) {
                    // Menu choices are matched by their displayed text, so the copy, delete and
                    // report strings must all differ. The cast assumes a text view; copy is
                    // offered only when isImage is false.
                    ResUtils.getString(R.string.copy) -> {
                        ClipboardUtils.setClipboardContent((view as CardContentView).originText.toString())
                        bubblePopupWindow.dismiss()
                        AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess))
                    }
                    ResUtils.getString(R.string.delete) -> {
                        bubblePopupWindow.dismiss()
                        showDeleteDialog(item, false)
                    }
                    ResUtils.getString(R.string.report_report) -> {
                        bubblePopupWindow.dismiss()
                        // Top-level comments (commentLevel 0) are reported with type 20 and
                        // replies with type 70. A missing summary is sent as an empty string.
                        ReportActivity.actionStart(this@AllFutureH5ArticleActivity, if (item.commentLevel == 0) 20 else 70, item.id, CommentHelper.getContentSummary(item) ?: "")
                    }
                }
            }
            .setBubbleDismissListener(BubbleDismissListener(view))
            .show(0)
    }

    /**
     * 显示删除dialog
     */
    private fun showDeleteDialog(commentItem: CommentItem?, isRoot: Boolean) {
        var content = getString(R.string.all_future_delete_confirm)
        content = if (isRoot) {
            // For a root delete, replies are assumed present when any normal comment is loaded. An
            // uninitialized list counts as having no replies.
            if (this::normalComments.isInitialized) {
                if (normalComments.isNotEmpty()) {
                    getString(R.string.all_future_delete_with_reply_confirm)
                } else {
                    getString(R.string.all_future_delete_confirm)
                }
            } else {
                getString(R.string.all_future_delete_confirm)
            }
        } else {
            if (commentItem != null && (commentItem.replyNum > 0)) {
                getString(R.string.all_future_delete_with_reply_confirm)
            } else {
                getString(R.string.all_future_delete_confirm)
            }
        }

        val dialog = CommonDialogFragment.CommonDialogBuilder()
            .setTitle(content)
            .setConfirmStr(ResUtils.getString(R.string.confirm))
            .setCancelStr(ResUtils.getString(R.string.cancel))
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    if (isRoot) {
                        // For a root delete, the social type decides which item is removed. A null
                        // item means nothing is deleted.
                        if (getSocialType() == "activity") {
                            activityItem?.apply {
                                activityViewModel.deletePublishedActivity(this.id, getAuditStatus(), this.id, 0)
                            }
                        } else {
                            communityFeedItem?.apply {
                                commentViewModel.deleteCircle(this.id)

                            }
                        }
                    } else {
                        // The non-root path is reached only from the bubble menu, which always
                        // passes an item. Replies go through deleteComment and top-level comments
                        // through deleteCircle.
                        if (commentItem!!.commentLevel > 0) {
                            commentViewModel.deleteComment(commentItem.id)
                        } else {
                            commentViewModel.deleteCircle(commentItem.id)
                        }
                    }
                }

                override fun onCancel() {

                }
            })
            .build()
        dialog.show(supportFragmentManager, "deleteDialog")
    }

    /**
     *  添加特殊提醒
     */
    private var webCallback: ((jsCallBack: Any) -> Unit)? = null
    fun addSpecialRemind(item: FeedItem, callBackToWeb: ((jsCallBack: Any) -> Unit)? = null) {
        // The stored callback is replaced only when a new one is passed. A null argument keeps the
        // previous callback.
        callBackToWeb?.let { webCallback = it }
        val dialog = SingleTimePickerDialog.newInstance()
        dialog.setTimeSelectedListener(SpecialRemindTimeListener(this, item))
        dialog.show(supportFragmentManager, "special_dialog")
    }

    /**
     *  添加时间提醒
     */
    fun addRemind(item: FeedItem, callBackToWeb: ((jsCallBack: Any) -> Unit)? = null) {
        callBackToWeb?.let { webCallback = it }
        // 只精确到年或月时不选择提醒时间
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            // Only year or month precision skips the time picker. The typed null picks the
            // overload that takes a list of codes, not this callback overload.
            addRemind(item, null as List<Int>?)
            return
        }
        // When first is true the codes are ready and second must be non-null. Otherwise an empty
        // or missing list falls back to the special picker, which keeps the web callback already
        // stored.
        remindHelper.checkRemindCode(item).let {
            if (it.first) {
                hasShown = false
                addRemind(item, it.second!!)
                return
            }
            if (it.second == null || it.second!!.isEmpty()) {
                addSpecialRemind(item)
            } else {
                // hasShown stays true while the time dialog is open. Cancel resets it together
                // with itemClicked.
                hasShown = true
                var dialog = RemindTimeSelectDialog.newInstance(RemindTimeSelectDialog.RemindTimeConfig(item.activityTime, null))
                dialog.setListener(object : RemindTimeSelectListener {
                    override fun onSelect(code: ArrayList<Int>) {
                        addRemind(item, code)
                    }

                    override fun onCancel() {
                        // This must run before itemClicked is reset below, because
                        // doReportAddCancel reads it to decide whether to send the itemclick
                        // event.
                        doReportAddCancel(item)
                        hasShown = false
                        itemClicked = false
                    }

                    override fun onItemClick() {
                        itemClicked = true
                    }
                })
                dialog.show(supportFragmentManager, "remindTimeSelectDialog")
            }
        }
    }


    internal fun doReportAddCancel(item: FeedItem) {
        Report.addAction("remindbutton", "addclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")))

        Report.addAction("dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")))
        // itemclick is sent only if an item in the time dialog was tapped before cancelling.
        if (itemClicked) {
            Report.addAction("dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                    KV("position", item.position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")))
        }
        Report.addAction("dlg_chooseremindtime", "closeclick")
    }

}

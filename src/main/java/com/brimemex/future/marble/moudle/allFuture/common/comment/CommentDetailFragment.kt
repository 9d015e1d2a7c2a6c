/*
 * Shows one root comment with its paged list of replies, and lets the user reply to, like, copy,
 * delete or report any of them. requestNativeData sends requests to CommentViewModel. The LiveData
 * observers registered in initView build the root and reply sections of a grouped RecyclerView on
 * the first page and append rows on later pages. commentFromId carries the paging cursor from one
 * response to the next, and every click handler reads commentRoot and commentReplys. Posting goes
 * through PostCommentDialog or PostCommentActivity and ends in insertComment, while deletes end in
 * the delete observers; both post a CommentAction on EventBus.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.bubble.BubblePopupWindow
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener.SimpleClickListener
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.CommentDetailAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.SimpleCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.h5.getH5PageName
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import org.greenrobot.eventbus.EventBus

class CommentDetailFragment : FutureSupportFragment(), ActivityStarter {

    companion object {
        /**
         * Used when the caller already holds the root comment. commentId is forced to 0, and
         * initView builds the root section at once instead of waiting for the first response.
         */
        fun newInstance(socialId: Long, socialType: String, item: CommentItem?) = CommentDetailFragment().also {
            it.socialId = socialId
            it.socialType = socialType
            it.commentRoot = item
            it.commentId = 0
        }

        /**
         * Used when only an id is known. commentRoot is not assigned here, so the root section is
         * built once the first response carries commentResponse.
         */
        fun newInstance(socialId: Long, socialType: String, commentId: Long = 0) = CommentDetailFragment().also {
            it.socialId = socialId
            it.socialType = socialType
            it.commentId = commentId
        }
    }

    private var socialId: Long by argument()
    private var socialType: String by argument()
    private var commentId: Long by argument()
    private var commentRoot: CommentItem? by argumentNullable()

    /**
     * Holds the page sections in the order they are added: the root comment section from
     * initRootComments, then the replies section from initComments.
     */
    private val adapterGroup = RecyclerGroupAdapter()

    lateinit var commentAdapter: RecyclerOneViewAdapter
    lateinit var commentCommentAdapter: RecyclerOneViewAdapter

    lateinit var commentReplyAdapter: CommentDetailAdapter
    lateinit var commentReplys: MutableList<CommentItem>

    lateinit var commentCommentRequest: CommentCommentRequest

    lateinit var commentViewModel: CommentViewModel

    /**
     * Paging cursor for replies. 0 means no page has arrived yet, which is how the response
     * observer tells the first page from a load-more page.
     */
    var commentFromId: Long = 0

    lateinit var socialViewModel: SocialBehaviorViewModel

    /**
     * The last reply dialog opened by showComment; the post-success observer dismisses it.
     */
    var shortDialog: PostCommentDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.allfuture_comment_detail_fragment
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // Both view models are scoped to this fragment, so their LiveData results reach the
        // observers registered below.
        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        socialViewModel = ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = MyLinearLayoutManager(requireContext())
            adapter = adapterGroup
        }
        // When a root was passed in, its section is shown before any network response.
        if (commentRoot != null) {
            initRootComments()
        }

        // Handles every reply page, the first and each later one, since all of them are fetched
        // through requestNativeData.
        commentViewModel.commentCommentResponseLiveData.observe(this, Observer {
            // First page: keeps the reply list, adopts the root returned by the server if there is
            // one, then builds the replies section. Later pages only append to the list.
            if (commentFromId == 0L) {
                commentReplys = it.replyComments
                it.commentResponse?.let { comment ->
                    commentRoot = comment
                    initRootComments()
                }
                initComments()
            } else {
                onMoreComments(it.replyComments)
            }
            // Stores the cursor for the next load-more request. For example, a page whose
            // nextFromComment is 57 makes the next request start from 57.
            commentFromId = it.nextFromComment
            requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // Once the server reports no further pages, load-more is switched off. insertComment
            // reads this state to decide whether a new comment can be appended.
            if (!it.isHasNext) {
                requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            }
        })
        // A post from the short dialog succeeded: adds the new comment to the list, closes the
        // dialog and hides the loading indicator shown in onPost.
        commentViewModel.postedLiveData.observe(this, Observer {
            insertComment(it)
            this.shortDialog!!.dismissAllowingStateLoss()
            LoadingHelper.cancel()
        })
        // A failed post hides the loading indicator and shows a failure toast; the dialog stays
        // open.
        commentViewModel.postError.observe(this, Observer {
            LoadingHelper.cancel()
            AHToastUtils.showToast(R.string.commentFail)
        })
        // A delete result carries the id that was removed. If it matches the root's id, the whole
        // page is obsolete; otherwise the matching reply is looked up and removed.
        commentViewModel.deleteCommentResponseLiveData.observe(this, Observer { deletedId ->
            commentRoot?.let { root ->
                val rootId = root.id
                // A null id also takes this branch, but then no index matches and nothing changes.
                if (deletedId == null || rootId != deletedId) {
                    var index = -1
                    commentReplys?.forEachIndexed { i, c ->
                        if (deletedId != null && c.id == deletedId) {
                            index = i
                        }
                    }

                    // The event is posted before the removal so it still carries the deleted reply
                    // as data. Example: deleting the reply at index 3 posts it, removes it from
                    // the list and notifies position 3.
                    if (index >= 0) {
                        EventBus.getDefault().post(CommentAction().apply {
                            actionType = CommentAction.COMMENT_ACTION_DELETE
                            setRootId(commentRoot!!.id)
                            data = commentReplys!![index]
                        })
                        commentReplys.removeAt(index)
                        commentReplyAdapter.notifyItemRemoved(index)
                    }
                } else {
                    // The root was deleted: the page is left, and listeners receive the removed
                    // root with its own id as the root id.
                    _mActivity.onBackPressed()
                    EventBus.getDefault().post(CommentAction().apply {
                        actionType = CommentAction.COMMENT_ACTION_DELETE
                        setRootId(deletedId)
                        data = commentRoot
                    })
                }
            }

        })
        // Result of deleting a top-level item through deleteCircle. It acts only when the deleted
        // id matches the root, then announces the removal and leaves the page.
        commentViewModel.deleteCircleResponseLiveData.observe(this, Observer { deletedId ->
            commentRoot?.let { root ->
                val rootId = root.id
                if (deletedId != null && rootId == deletedId) {
                    EventBus.getDefault().post(CommentAction().apply {
                        actionType = CommentAction.COMMENT_ACTION_DELETE
                        setRootId(root.id)
                        data = root
                    })
                    _mActivity.onBackPressed()
                }
            }
        })

        // The back arrow finishes the hosting activity rather than only leaving this fragment.
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.finish()
            }
        })

        initRefreshLayout()
        // First load: refresh is false and the cursor defaults to 0, so the request starts from
        // the beginning without hot comments.
        requestNativeData(false)

        // The bottom comment button always replies to the root comment, after reporting the click
        // with the root's page name and social id.
        requireView().findViewById<TextView>(R.id.btn_comment).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                Report.addAction("comment","commentclick",KV("position",commentRoot?.getH5PageName()),KV("detailID",commentRoot?.socialId.toString()))
                showComment(commentRoot)
            }
        })
    }

    private fun onMoreComments(data: List<CommentItem>) {
        // An empty page leaves both the list and the adapter untouched.
        if (data.isEmpty()) {
            return
        }
        commentReplys.addAll(data)
        // Appends the new page and reports it as inserted. With 20 replies loaded and 20 more
        // arriving, the size becomes 40, so the range starts at 40 - 20 = 20 and covers 20
        // items.
        commentReplyAdapter.notifyItemRangeInserted(commentReplys.size - data.size, data.size)
    }

    /**
     * Pull-to-refresh is disabled and only load-more is active. Each load-more request resumes
     * from the cursor saved by the response observer.
     */
    private fun initRefreshLayout() {
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                requestNativeData(false, commentFromId)
            }
        })
    }

    /**
     * Builds the request once and reuses it, so fields set on it persist across pages, such as
     * isDesc, which insertComment reads. Each call rewrites only from and isNeedHotComment.
     */
    private fun requestNativeData(refresh: Boolean, nextId: Long = 0) {
        if (!this::commentCommentRequest.isInitialized) {
            commentCommentRequest = CommentHelper.getCommentCommentRequest(socialId, socialType, commentRoot, commentId)
            // The page size is fixed at 20; insertComment compares against this same count.
            commentCommentRequest.count = 20
            commentCommentRequest.socialId = socialId
            commentCommentRequest.socialType = socialType
        }
        // refresh resets the cursor to 0 and asks for hot comments, while the other path continues
        // from nextId without them.
        if (refresh) {
            commentCommentRequest.isNeedHotComment = true
            commentCommentRequest.from = 0
        } else {
            commentCommentRequest.isNeedHotComment = false
            commentCommentRequest.from = nextId
        }
        commentViewModel.getCommentComments(commentCommentRequest)
    }

    /**
     * Adds a section that shows the root comment alone through a SimpleCommentAdapter, and
     * attaches the shared item listener to it. commentRoot must be non-null.
     */
    private fun initRootComments() {
        commentAdapter = RecyclerOneViewAdapter(requireView().findViewById(R.id.rv_content),
                R.layout.allfuture_pure_comments).also {
            adapterGroup.add(it)
        }
        commentAdapter.findViewById<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = SimpleCommentAdapter(listOf(commentRoot!!))
        }.addOnItemTouchListener(commentItemListener)
        // When the root has author info, the bottom button's text becomes a reply prompt followed
        // by that author's username.
        commentRoot?.let {
            it.userInfo?.let { userInfo ->
                val btnComment = requireView().findViewById<TextView>(R.id.btn_comment)
                btnComment.text = "回复${userInfo.username}"
            }
        }
    }


    /**
     * Adds the replies section after whatever the group already holds. commentReplys must be
     * assigned and commentRoot non-null; the first-page branch of the response observer sets them
     * in that order.
     */
    private fun initComments() {
        commentCommentAdapter = RecyclerOneViewAdapter(requireView().findViewById(R.id.rv_content),
                R.layout.allfuture_comment_comments).also {
            adapterGroup.add(it)
        }

        val title = commentCommentAdapter.findViewById<TextView>(R.id.type_title)
        val commentCount = commentCommentAdapter.findViewById<TextView>(R.id.comment_count)
        val commentOrder = commentCommentAdapter.findViewById<TextView>(R.id.comment_order)
        val myAvatar = commentCommentAdapter.findViewById<ImageView>(R.id.my_avatar)
        val commentBar = commentCommentAdapter.findViewById<TextView>(R.id.comment_bar)

        commentOrder.visibility = View.GONE

        // The header count comes from the root's replyNum, not from the number of replies loaded
        // so far.
        title.text = String.format(getString(R.string.all_future_comment_comment_count1), commentRoot!!.replyNum)
        commentCount.visibility = View.GONE

        // Shows the signed-in user's avatar beside the reply bar, with the default head icon as
        // placeholder.
        GlideApp.with(this).load(UserManager.getInstance().userInfoNative.avatar)
                .placeholder(R.drawable.community_default_head_icon).into(myAvatar)

        commentBar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showComment(commentRoot)
            }
        })

        // The reply adapter gets the reply list and the root's comment level. Later changes are
        // made on commentReplys and followed by notify calls on this adapter.
        commentReplyAdapter = CommentDetailAdapter(R.layout.allfuture_item_comment_detail,
                commentReplys,
                commentRoot!!.commentLevel)
        commentCommentAdapter.findViewById<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = commentReplyAdapter
            // The empty layout is shown while the reply list has no items.
            commentReplyAdapter.setEmptyView(R.layout.all_future_comment_empty_view, this)
            addOnItemTouchListener(commentItemListener)
            addItemDecoration(
                    SimpleLinearColorItemDecoration(1,
                            1,
                            0.5f,
                            60f,
                            0f,
                            ResUtils.getColor(R.color.color_EDEDED))
            )
        }

    }

    /**
     * Places a newly posted reply in the local list, then tells other screens about it. Called
     * from the short dialog's success observer and from onActivityResult.
     */
    private fun insertComment(data: PostCommentResultData) {
        // In newest-first order the new reply goes to the top, at position 0.
        if (commentCommentRequest.isDesc) {
            commentReplys.add(0, data.result)
            commentReplyAdapter.notifyItemRangeInserted(0, 1)
        } else {
            val size = commentReplys.size
            // In oldest-first order the reply is appended only when the end of the list is already
            // loaded. With 15 replies loaded (fewer than 20) it goes in at index 15. With 20
            // loaded and load-more still enabled it is skipped, because it belongs after pages not
            // yet fetched.
            if (size < commentCommentRequest.count
                    || !requireView().findViewById<CustomRefreshLayout>(R.id.refreshLayout).isEnableLoadMore()) {
                commentReplys.add(data.result)
                commentReplyAdapter.notifyItemRangeInserted(commentReplys.size - 1, 1)
            }
        }
        // Lets other screens update their copy of this root's replies.
        EventBus.getDefault().post(CommentAction().apply {
            actionType = CommentAction.COMMENT_ACTION_ADD
            setRootId(commentRoot!!.id)
            this.data = data.result
        })

        //新增评论提交事件
        EventBus.getDefault().post(UserActionEvent().apply {
            actionType = "comment"
            targetId = socialId
            targetType = socialType
        })
        // Scrolls the outer list to position 2 after every insert, whether or not the reply was
        // added locally.
        requireView().findViewById<RecyclerView>(R.id.rv_content).smoothScrollToPosition(2)
    }

    /**
     * Callbacks from PostCommentDialog. Expand, image and video hand the draft to
     * PostCommentActivity with mode 0, 1 or 2, and its result comes back through onActivityResult.
     */
    private val postCommentDialogListener = object : PostCommentListener {
        override fun onExpand(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            PostCommentActivity.actionStart(this@CommentDetailFragment, socialId, socialType, content, 0, null, targetComment)
        }

        // Posts text straight from the dialog. The loading indicator shown here is hidden by
        // either the postedLiveData or the postError observer.
        override fun onPost(socialId: Long, socialType: String, title: String?, content: String, images: List<Uri>?, targetComment: CommentItem?) {
            val builder = PostCommentRequestBuilder(socialId,
                    socialType,
                    targetComment,
                    content)
            commentViewModel.postComment(builder)
            LoadingHelper.show()
        }

        override fun onSelectImage(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            PostCommentActivity.actionStart(this@CommentDetailFragment,
                    socialId,
                    socialType,
                    content,
                    1,
                    null,
                    targetComment)
        }

        override fun onSelectVideo(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            PostCommentActivity.actionStart(this@CommentDetailFragment,
                    socialId,
                    socialType,
                    content,
                    2,
                    null,
                    targetComment)
        }
    }
    /**
     * One listener serves both the root section and the reply section, so each callback first
     * works out which comment was touched.
     */
    private val commentItemListener = object : SimpleClickListener() {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // The isInitialized check is needed because the root section can be touched before
            // initComments has created commentReplyAdapter, and reading an unset lateinit property
            // throws. Any adapter other than the reply adapter means the root.
            val item = if (this@CommentDetailFragment::commentReplyAdapter.isInitialized && adapter == commentReplyAdapter) {
                commentReplys[position]
            } else {
                commentRoot!!
            }
            // The large media view plays a video when the comment has one; otherwise it opens the
            // comment's first image in the image browser.
            if (view!!.id == R.id.big_image) {
                if (CommentHelper.getVideo(item) != null) {
                    val media = MediaInfo()
                    media.type = "video"
                    media.video = CommentHelper.getVideo(item)
                    MediaWatchActivity.actionStart(requireContext(), 0, listOf(media))
                } else {
                    val mediaInfo = CommentHelper.getImage(item)
                    BrowseImageBuilder.from(this@CommentDetailFragment).forceTransformIn(false).forceTransformOut(false).setUrl(mediaInfo!![0].url).start()
                }
            }
            // A tap on the avatar follows the author's action link through SchemeHandler and
            // reports the click with the author and comment ids.
            if (view.id == R.id.iv_avatar) {
                SchemeHandler.getInstance().handleLink(item.userInfo.action, true, 22)
                Report.addAction("comment", "headclick",KV("position",item.getH5PageName()),KV("authorID",item.userInfo.id.toString()) ,KV("commentID",item.id.toString()))
            }
            // The like is shown on screen at once, without waiting for the network result.
            if (view.id == R.id.icon_like) {
                val socialBehaviorRequest = SocialBehaviorRequest()
                socialBehaviorRequest.action = "LIKE"
                // operation holds the like state before the toggle below, so the request describes
                // the state being changed.
                socialBehaviorRequest.operation = item.isLike

                socialBehaviorRequest.socialId = item.socialId
                socialBehaviorRequest.socialType = item.socialType
                socialBehaviorRequest.userId = UserManager.getInstance().userInfoNative.id
                socialBehaviorRequest.toUserId = item.userInfo.id
                socialBehaviorRequest.targetId = item.id
                socialBehaviorRequest.targetType = item.targetType
                socialViewModel.like(item, socialBehaviorRequest)
                item.isLike = !item.isLike
                // Example: a liked comment with 5 likes goes to 4 on unlike, and an unliked one
                // with 0 goes to 1. An unlike at 0 stays at 0 instead of going negative.
                val likeNum = if (item.isLike)item.likeNum+1 else if (item.likeNum>0) item.likeNum-1 else 0
                item.likeNum=likeNum
                adapter!!.notifyItemChanged(position)
            }

        }

        // A long press opens the bubble menu: on the text card it includes a copy option, on the
        // single or multi image view it does not.
        override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val item = if (this@CommentDetailFragment::commentReplyAdapter.isInitialized && adapter == commentReplyAdapter) {
                commentReplys[position]
            } else {
                commentRoot!!
            }
            if (view!!.id == R.id.cardContentView) {
                bubbleCommentWindow(item, false, view)
            }
            if (view.id == R.id.big_image || view.id == R.id.multiImageView) {
                bubbleCommentWindow(item, true, view)
            }
        }

        // Tapping a row opens the reply dialog aimed at that comment.
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val item = if (this@CommentDetailFragment::commentReplyAdapter.isInitialized && adapter == commentReplyAdapter) {
                commentReplys[position]
            } else {
                commentRoot!!
            }
            showComment(item)
        }
    }

    /**
     * Builds and shows a popup menu for a long-pressed comment, and highlights the pressed view
     * while the menu is open.
     */
    private fun bubbleCommentWindow(item: CommentItem, isImage: Boolean, view: View) {
        val contents = ArrayList<String>()
        // Entries: copy only for text, then delete when item.isCanDelete, otherwise report. A
        // deletable text comment gets copy and delete; an image on a comment that cannot be
        // deleted gets only report.
        if (!isImage) {
            contents.add(ResUtils.getString(R.string.copy))
        }
        if (item.isCanDelete) {
            contents.add(ResUtils.getString(R.string.delete))
        } else {
            contents.add(ResUtils.getString(R.string.report_report))
        }
        // The top bar's bottom edge and the bottom bar's top edge, both in window coordinates, are
        // passed to the bubble as its borderlines.
        val topLocation = IntArray(2)
        requireView().findViewById<TopbarLayout>(R.id.top_bar).getLocationInWindow(topLocation)
        val bottomLocation = IntArray(2)
        requireView().findViewById<FrameLayout>(R.id.bottom_bar).getLocationInWindow(bottomLocation)

        view.setBackgroundResource(R.drawable.background_roundcorners_6dp_gray)
        val window = BubblePopupWindow(view.context, view)
        window.setTopBorderlinePosition(topLocation[1] + requireView().findViewById<TopbarLayout>(R.id.top_bar).measuredHeight)
                .setBottomBorderlinePosition(bottomLocation[1])
                .setContents(contents)
                .setContentClickListener(object : BubblePopupWindow.ContentClickListener {
                    override fun onContentClick(position: Int, content: String?) {
                        // Choices are matched by their displayed string. Copy is offered only when
                        // isImage is false, which happens only for cardContentView, so the cast
                        // reads that view's original text.
                        if (content == ResUtils.getString(R.string.copy)) {
                            ClipboardUtils.setClipboardContent("${(view as CardContentView).originText}")
                            window.dismiss()
                            AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess))
                        } else if (content == ResUtils.getString(R.string.delete)) {
                            window.dismiss()
                            val dialog = CommonDialogFragment.CommonDialogBuilder()
                            // The confirmation title is different when the comment has replies.
                            dialog.setTitle(ResUtils.getString(if (item.replyNum == 0) R.string.all_future_delete_confirm else R.string.all_future_delete_with_reply_confirm))
                                    .setConfirmStr(ResUtils.getString(R.string.confirm))
                                    .setCancelStr(ResUtils.getString(R.string.cancel))
                                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                                        override fun onConfirm() {
                                            // A level above 0 is deleted through deleteComment,
                                            // and level 0 through deleteCircle.
                                            if (item.commentLevel > 0) {
                                                commentViewModel.deleteComment(item.id)
                                            } else {
                                                commentViewModel.deleteCircle(item.id)
                                            }
                                        }

                                        override fun onCancel() {

                                        }

                                    })
                                    .build()
                                    .show(childFragmentManager, "deleteDialog")

                        } else if (content == ResUtils.getString(R.string.report_report)) {
                            window.dismiss()
                            // The report type is 20 for a level 0 comment and 70 otherwise; a null
                            // summary is sent as empty text.
                            val reportType = if (item.commentLevel == 0) 20 else 70
                            val reviewId = item.id
                            val text = CommentHelper.getContentSummary(item)
                            ReportActivity.actionStart(this@CommentDetailFragment, reportType, reviewId, text
                                    ?: "")

                        }
                    }
                })
                .setBubbleDismissListener(object : PopupWindow.OnDismissListener {
                    // Removes the highlight set before the bubble opened.
                    override fun onDismiss() {
                        view.background = ColorDrawable(0)
                    }
                })
                .show(0)

    }

    /**
     * Opens the reply dialog for commentItem. If the user has not edited their info and the stored
     * preference flag is not set, CompleteInfoDialog appears first, and the reply dialog opens
     * only when it is dismissed.
     */
    private fun showComment(commentItem: CommentItem?) {
        val userInfo = UserManager.getInstance().userInfoNative
        if (!userInfo.isInfoEdited && !PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)) {
            val dialog = CompleteInfoDialog.newInstance()
            dialog.listener = object : CompleteInfoDialog.Companion.Listener {
                override fun onDismiss() {
                    if (commentItem != null) {
                        // The dialog uses this page's socialId but the target comment's
                        // socialType. A null commentItem opens nothing.
                        shortDialog = PostCommentDialog.newInstance(socialId, commentItem.socialType, commentItem, postCommentDialogListener)
                        shortDialog!!.show(childFragmentManager, "shortCommentDialog")
                    }
                }
            }
            dialog.show(childFragmentManager, "complete_info_dialog")
        } else {
            if (commentItem != null) {
                shortDialog = PostCommentDialog.newInstance(socialId, commentItem.socialType, commentItem, postCommentDialogListener)
                shortDialog!!.show(childFragmentManager, "shortCommentDialog")
            }

        }
    }

    /**
     * Handles results from PostCommentActivity. getResultData yields null for results unrelated to
     * posting; otherwise the comment is inserted just as if it had been posted from the dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val resultData = PostCommentFragment.getResultData(requestCode, resultCode, data)
        if (resultData != null) {
            insertComment(resultData)
        }
    }

    /**
     * Reports a show action on every resume, with the id passed in, which is 0 when the page was
     * opened with a root item.
     */
    override fun onResume() {
        super.onResume()
        Report.addAction("comment", "show",KV("position",commentRoot?.getH5PageName()),KV("commentID",commentId.toString()))

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

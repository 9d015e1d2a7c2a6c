/*
 * Hosts a web-rendered post or activity detail page inside a RecyclerView and builds native parts
 * around it: an optional native header, hot and normal comment lists, a like/comment/share bottom
 * bar, a sale or reminder bar for activities, and a share panel. The page URL from the intent sets
 * socialId, socialType, list or audit mode and comment anchoring. The web page then reports back
 * through BridgeManager and callbacks such as showBottomBar, showShareButton and
 * notifyH5LoadFinish, and notifyH5LoadFinish starts the first comment request. Comment, delete,
 * like and reminder results arrive through LiveData observers registered in initData(Bundle) and
 * are merged by index into hotComments, normalComments, their sub-adapters and the count labels.
 * Adapter order in adapterGroup matters: the native header sits at 0 when useLocalHeader is set,
 * the web item follows, and hot comments and scroll-to-comment both use the position just after
 * the web item.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.gyf.immersionbar.ImmersionBar
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCircleRequestBuilder
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentRequestBuilder
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.BaseCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.PaymentViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.remind.AddRemindResult
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.DetailHeaderFragment
import org.greenrobot.eventbus.EventBus
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.report.bean.getModuleId
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.DeleteListener
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.ShareFuncFactory
import com.brimemex.future.marble.moudle.allFuture.share.post.PostCreateActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NestedActionListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import kotlin.jvm.internal.Ref
import android.content.res.ColorStateList
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.baseui.window.bubble.BubblePopupWindow
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import android.content.Intent
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import androidx.lifecycle.Lifecycle
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.payment.ProductHelper
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import org.greenrobot.eventbus.Subscribe
import android.content.Context
import androidx.fragment.app.FragmentContainerView
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.payment.ProductSelectFragment
import com.brimemex.future.marble.moudle.allFuture.template.checkFeedDetailTemplate
import kotlin.jvm.JvmStatic

/**
 * 新版本H5帖子界面
 */
@Route(path = RoutePath.ALL_FUTURE_ARTICLE)
class AllFutureH5ArticleActivity : AllFutureH5BaseActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {
    /**
     * Marked for ARouter injection; communityId and the three circle fields below are passed into
     * RequestPostDetail and RequestRootNode when paging and loading root nodes.
     */
    @JvmField
    @Autowired
    var communityId: Long = 0

    @JvmField
    @Autowired
    var circleSortType: String? = null

    @JvmField
    @Autowired
    var circleGroupType: String? = null

    @JvmField
    @Autowired
    var circleId: Long = 0

    @JvmField
    @Autowired
    var entrance: String? = null

    /**
     * A value above zero turns on reply-expansion recording and the jump-to-reply path in init().
     */
    @JvmField
    @Autowired
    var targetCommentId: Long? = null

    @JvmField
    @Autowired
    var targetReplyId: Long? = null

    /**
     * Not read anywhere in this class; like targetPosition and isHighLight it only receives
     * injected route values.
     */
    @JvmField
    @Autowired
    var targetId: Long? = null

    @JvmField
    @Autowired
    var targetPosition: Int? = null

    @JvmField
    @Autowired
    var isHighLight: Boolean? = false


    /**
     * Receives actions from the short comment dialog. A plain post goes through commentViewModel,
     * and the result returns through postedLiveData or postCircleResponseLiveData. Video, image
     * and expand actions hand the draft to PostCommentActivity instead, and that result returns
     * through onActivityResult.
     */
    val postCommentDialogListener = object : PostCommentListener {
        override fun onPost(
            socialId: Long,
            socialType: String,
            title: String?,
            content: String,
            images: List<Uri>?,
            targetComment: CommentItem?
        ) {
            // A top-level comment on an activity is posted as a circle item rather than a comment.
            // entrance!! relies on initView having set entrance to "ACTIVITY" or "SOCIAL" before
            // any dialog can open.
            if (socialType == "activity" && targetComment == null) {
                val request = PostCircleRequestBuilder(socialId, null, entrance!!, content).build()
                commentViewModel.postCircle(request)
            } else {
                // Without a target comment, reply to the post itself
                val item = targetComment ?: CommentItem().apply {
                    userInfo = communityFeedItem?.authorInfo
                    this.socialId = socialId
                    this.socialType = socialType
                }
                val builder = PostCommentRequestBuilder(socialId, socialType, item, content)
                commentViewModel.postComment(builder)
            }
            // The spinner stays up until a posted observer cancels it, or LoadingDismissObserver
            // handles postError.
            LoadingHelper.show()
        }

        override fun onSelectVideo(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            // Passes 2 as the fourth argument on the video path and 1 on the image path. The
            // entrance is forwarded only for top-level comments (no target), and the post author
            // is the default recipient, with 0 when unknown.
            PostCommentActivity.actionStart(
                this@AllFutureH5ArticleActivity,
                socialId,
                socialType,
                content,
                2,
                if (targetComment == null) entrance else null,
                targetComment,
                communityFeedItem?.authorInfo?.id ?: 0L
            )
        }

        override fun onExpand(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            // Same launch without a media code, so only the draft text and target carry over.
            PostCommentActivity.actionStart(
                this@AllFutureH5ArticleActivity,
                socialId,
                socialType,
                content,
                entrance = if (targetComment == null) entrance else null,
                target = targetComment,
                toUserId = communityFeedItem?.authorInfo?.id ?: 0L
            )
        }

        override fun onSelectImage(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            PostCommentActivity.actionStart(
                this@AllFutureH5ArticleActivity,
                socialId,
                socialType,
                content,
                1,
                if (targetComment == null) entrance else null,
                targetComment,
                communityFeedItem?.authorInfo?.id ?: 0L
            )
        }
    }

    /**
     * Transparent status bar with dark icons and a white navigation bar; fitsSystemWindows keeps
     * the content below the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_FFFFFF)
            .fitsSystemWindows(true)
            .init()
    }

    override fun getLayout() = R.layout.layout_all_future_article_info_h5

    /**
     * Adds the base page's head, normal-comment head, comment, page and foot adapters in that
     * order; list position follows add order. The span lookup must be set after all adds so it
     * sees the full group.
     */
    override fun initData() {
        super.initData()
        adapterGroup.add(headAdapter)
        adapterGroup.add(normalCommentHeadAdapter)
        adapterGroup.add(normalCommentAdapter)
        adapterGroup.add(pageAdapter)
        adapterGroup.add(footAdapter)
        // Each adapter in the group decides its own span width through this lookup.
        layoutManager.spanSizeLookup = adapterGroup.obtainGridSpanSizeLookup(layoutManager.spanCount)

        // Refresh the list, then give the web view focus when the page header is web based
        loadFinishLiveData.observe(this, Observer<String> {
            adapterGroup.notifyDataSetChanged()
            if (!useLocalHeader) {
                // The 200 ms delay lets the refreshed list lay out before the web view takes
                // focus. With a native header the web view is not focused, so the list keeps its
                // position.
                findViewById<CustomRefreshLayout>(R.id.refreshLayout).postDelayed({
                    webFragment.webView?.requestFocus()
                }, 200L)
            }
        })

        // Runs after the adapters and observer are registered so init() works on a complete list.
        init()

    }

    /**
     * Requests the next page of 10 starting after pageAdapter.lastCircleSortId. With no
     * communityFeedItem yet, postDetail is null and that null is still passed on to
     * commentViewModel.
     */
    override fun loadMore() {
        val postDetail = communityFeedItem?.let {
            RequestPostDetail(communityId,circleSortType,circleGroupType,circleId,it)
                .postDetailPage(articleId, 2, pageAdapter.lastCircleSortId, 10)
        }

        commentViewModel.postDetail(postDetail)
    }

    override fun getHeadView() = headAdapter.getHeaderView(false)
    override fun getNormalCommentHeadView() = normalCommentHeadAdapter.getNormalCommentHeaderView(false)
    override fun getFootView() = footAdapter.footerView
    override fun isRefreshEnable() = true
    override fun checkLike(callback: LikeCallback) {
        LikeCheckHelper.checkLike(this, this.entrance, callback)
    }

    /**
     * commentItem must be non-null because socialId is dereferenced with !!. maxSortId from
     * pageData is null on the first page.
     */
    override fun onLoadRootNode(commentItem: CommentItem?, pageData: CommentData?) = RequestRootNode(communityId,circleSortType,circleGroupType,circleId)
        .getRootNode(commentItem?.socialId!!, commentItem.id, pageData?.maxSortId)

    /**
     * Builds a numeric id by joining the author id digits and the article id digits as text.
     * Example: author 12 and article 345 give "12345", which parses to 12345. With no author only
     * the article id remains. toLong throws if the joined digits exceed the Long range.
     */
    override fun getPostId(): Long {
        return ((communityFeedItem?.authorInfo?.id?.toString() ?: "") + articleId.toString()).toLong()
    }

    /**
     * Marks the page as a service, wires the JavaScript bridge, builds the view, watches comment
     * operations and prepares a direct jump to a target reply. It must run after the web fragment
     * and the content view exist.
     */
    override fun init() {
        isService = true
        val baseWebView = findViewById<AllFutureWebView>(R.id.fly_web_view)
        initListener()
        // BridgeManager dispatches every named event the page emits through its single JavaScript
        // object.
        bridgeManager = BridgeManager(
                baseWebView, webFragment
        )
        if(webFragment != null){
            // The page reaches the bridge under the JavaScript name "allhistory", so the name must
            // match what the page script calls.
            webFragment.addJavascriptInterface(
                    bridgeManager,
                    "allhistory"
            )
        }
        initView()

        // Acts only on operateCode 0. When the operation targeted this post (same composed id as
        // getPostId) and an entrance is set, a logged-in user is passed to LoginGuideUtil;
        // logged-out users are skipped.
        commentViewModel.commentOperateResult.observe(this, Observer {
            if (it.operateCode != 0) {
                return@Observer
            }
            it?.bundle?.let { bundle ->
                bundle.getLong(PostCommentFactory.PARAM_POST_ID)?.let {
                    val thisArticleId = articleId
                    // The id is rebuilt inline the same way getPostId does, so both must stay in
                    // step.
                    if (it != 0L && it == ((communityFeedItem?.authorInfo?.id?.toString()
                                    ?: "") + thisArticleId.toString()).toLong() && !TextUtils.isEmpty(entrance)) {
                        if (!UserManager.getInstance().isLogin) {
                            return@Observer
                        }
                        LoginGuideUtil.process(this@AllFutureH5ArticleActivity, null, entrance)
                    }
                }
            }
        })

        val bundle = intent?.extras

        val commentIdList = bundle?.getString(ARTICLE_JUMP_COMMENT_ID_LIST)
        // Bundle.getInt returns 0 for a missing key, so ARTICLE_COLLAPSE_LEVEL only applies when
        // the intent carries no extras at all.
        collapseLevelBeyondCount = bundle?.getInt(ARTICLE_JUMP_COLLAPSE_REPLY_LIST) ?: ARTICLE_COLLAPSE_LEVEL

        targetCommentId?.takeIf { it > 0 }?.let {
            isRecordReplyExpand = true
            isDirectJumpToSpecifiedReply = true
            // The comma list is parsed and reversed. Example: "5,9,12" becomes [12, 9, 5]. Any
            // non-numeric element makes toLong throw.
            targetIdList = commentIdList?.split(",")?.map { it.toLong() }?.reversed()

            // Elvis binds tighter than !in, so a null targetReplyId is checked as 0. The jump only
            // happens when the reply id appears in the list.
            if(targetIdList.isNullOrEmpty() || targetReplyId ?: 0L !in targetIdList!!){
                return@let
            }

            targetIdList?.takeIf { it.isNotEmpty() }?.let {
                jumpToSpecifiedReply()
            }
        }
    }

    lateinit var remindHelper: BaseRemindHelper
    lateinit var remindViewModel: RemindViewModel
    lateinit var reportViewModel: ReportSpecialActionViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    private var productData: ProductResult? = null

    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var webFragment: AllFutureWebFragment
    var webUrl: String? = null

    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    var hotCommentSubAdapter: HotCommentAdapter? = null
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter
    /**
     * Lets outside callers check the lateinit adapter before touching it, since reading an unset
     * lateinit throws.
     */
    val isNormalCommentAdapterInitialized get() = ::normalCommentAdapter.isInitialized
    var normalCommentSubAdapter: NormalCommentAdapter? = null

    var socialId: Long = 0
    var socialType: String = "activity"
    private var headerData: FeedItem? = null

    private var topbarRightImage2: ImageView? = null
    private var isWhiteTitle = true
    /**
     * One-shot callback to the web page for a pending reminder save. Both reminder observers
     * invoke it once and then clear it, so a later save without a new callback reports nothing to
     * the page.
     */
    private var webCallback: ((any: Any) -> Unit)? = null

    private var activityItem: FeedItemEx? = null

    /**
     * Set only when a response carries hot comments, so every use checks isInitialized first.
     */
    lateinit var hotComments: MutableList<CommentItem>
    lateinit var normalComments: MutableList<CommentItem>
    lateinit var commentRequest: CommentRequest
    lateinit var commentViewModel: CommentViewModel
    lateinit var activityViewModel: PublishedActivityViewModel

    private val paymentVieModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    private var shareData: ShareByWeb? = null
    var topInset = 0
    private var isListPage = false
    private var hasShown = false

    /**
     * Running sum of vertical scroll deltas, used as the distance from the top to switch the title
     * style.
     */
    var pageScrollY = 0

    lateinit var shortDialog: PostCommentDialog

    private val commentItemListener = CommentItemClickListener(this)
    /**
     * Cursor for the next comment page; requestNativeData resets it to 0 on refresh.
     */
    var commentFromId: Long = 0

    /**
     * Read from the URL's auditStatus parameter; "AGREE" when absent. It is also sent with
     * activity deletion.
     */
    var auditStatus: String = "AGREE"
    private var scrollToComment = false
    private var inverseColor = false
    private var isAuditStatus = false
    /**
     * Set when reQueryNativeData switches the page to another socialId.
     */
    var reQueryComments = false

    /**
     * Deletes a top-level comment from both lists and lowers each list's count by the comment plus
     * its replies. Example: a comment with replyNum 4 lowers the count by 5.
     */
    private fun removeComment(commentId: Long) {
        if (this::hotComments.isInitialized) {
            // The iterator's remove keeps the loop valid while the manual index gives the adapter
            // position of the removed row.
            hotComments.iterator().apply {
                var index = 0
                while (hasNext()) {
                    val t = next()
                    if (t.id == commentId) {
                        val item = hotComments[index]
                        remove()
                        hotCommentSubAdapter?.apply {
                            notifyItemRemoved(index)
                        }
                        val count = -(item.replyNum + 1)
                        updateCommentCount(true, count)
                        // break rather than return so the same comment is also removed from
                        // normalComments, where hot comments can appear too.
                        break
                    }
                    index++
                }
            }
        }

        if (this::normalComments.isInitialized) {
            normalComments.iterator().apply {
                var index = 0
                while (hasNext()) {
                    val t = next()
                    if (t.id == commentId) {
                        val item = normalComments[index]
                        remove()
                        normalCommentSubAdapter?.apply {
                            notifyItemRemoved(index)
                        }
                        val count = -(item.replyNum + 1)
                        updateCommentCount(false, count)
                        return
                    }
                    index++
                }
            }
        }
    }

    /**
     * A rootId equal to commentId means the top-level comment itself was deleted. Otherwise only
     * the reply under that root is removed. The !! assumes each sub-adapter was created alongside
     * its list, which initHotComments and initNormalComments both do.
     */
    private fun removeSubComment(rootId: Long, commentId: Long) {
        if (rootId == commentId) {
            removeComment(rootId)
            return
        }
        if (this::hotComments.isInitialized) {
            removeReplyComment(hotComments, hotCommentSubAdapter!!, rootId, commentId)
        }
        if (this::normalComments.isInitialized) {
            removeReplyComment(normalComments, normalCommentSubAdapter!!, rootId, commentId)
        }
    }

    /**
     * Finds the root comment by id, drops the reply from its preview list and rebinds that row.
     * replyNum never goes below 0. Nothing changes when the reply is not among the loaded
     * previews.
     */
    private fun removeReplyComment(comments: List<CommentItem>, adapter: BaseCommentAdapter, rootId: Long, replyId: Long) {
        var index = 0
        for (comment in comments) {
            if (comment.id == rootId) {
                val rootItem = comments[index]
                var subIndex = -1
                var i = 0
                for (reply in rootItem.replyComments) {
                    if (reply.id == replyId) {
                        subIndex = i
                        break
                    }
                    i++
                }

                if (subIndex >= 0) {
                    rootItem.replyNum = (rootItem.replyNum - 1).coerceAtLeast(0)
                    rootItem.replyComments.removeAt(subIndex)
                    adapter.notifyItemChanged(index)
                    return
                }
            }
            index++
        }
    }

    /**
     * The first matching substring wins. Example: "/expert/guess" gives "expert". A path with none
     * of the words, including the "activity" fallback passed for a null path, gives "activity".
     */
    private fun getSocialType(path: String): String {
        return when {
            path.contains("expert") -> {
                "expert"
            }
            path.contains("guess") -> {
                "guess"
            }
            path.contains("circle") -> {
                "circle"
            }
            path.contains("vote") -> {
                "vote"
            }
            else -> {
                "activity"
            }
        }
    }

    /**
     * Checks the full URL, so the query mark is required. Example: ".../list?id=3" matches, but
     * ".../list" does not. A list page switches socialType to "boardlist", which overrides the
     * value from getSocialType.
     */
    private fun checkListPage(path: String) {
        isListPage = path.contains("/list?") || path.contains("/boardCollection?")
        if (isListPage) {
            socialType = "boardlist"
        }
    }

    /**
     * The explicit super<H5ActivityInterface> picks that interface's default body, because more
     * than one supertype declares this method.
     */
    override fun doInterestIn(id: Long, interest: Boolean) {
        super<H5ActivityInterface>.doInterestIn(id, interest)
    }

    override fun doNav(place: String, lat: Double, lng: Double) {
        super<H5ActivityInterface>.doNav(place, lat, lng)
    }

    /**
     * Holds every section of the page as one list. Insert positions elsewhere (0 for the native
     * header, 1 or 2 for hot comments) assume this add order.
     */
    val adapterGroup = RecyclerGroupAdapter()






    /**
     * Only "WAIT" and "REJECT" show the audit bar and set isAuditStatus. Any other value leaves
     * the page in normal mode. The edit button is bound in every case; it opens the editor and
     * closes this page.
     */
    private fun checkAudit(path: Uri) {
        auditStatus = path.getQueryParameter("auditStatus") ?: "AGREE"
        when (auditStatus) {
            "WAIT" -> {
                findViewById<LinearLayout>(R.id.bottom_status_audit_bar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bottom_hint).text = getString(R.string.audit_waiting)
                isAuditStatus = true
            }
            "REJECT" -> {
                findViewById<LinearLayout>(R.id.bottom_status_audit_bar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bottom_hint).text = getString(R.string.audit_reject)
                isAuditStatus = true
            }
        }
        findViewById<TextView>(R.id.btn_edit).setOnClickListener {
            gotoEdit()
            finish()
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_h5_article
    }

    /**
     * Sets up the list, parses the page URL, builds the header and web item, then applies list,
     * audit and anchor modes. checkAudit must run before buildHeader because buildHeader skips the
     * native header for audited pages.
     */
    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)

        // Stored so scroll-to-comment can offset past the status bar as well as the 44dp top bar.
        topInset = getStatusBarHeight()


        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).adapter = adapterGroup
        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).addItemDecoration(SimpleSpaceItemDecoration(8f))
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), 0)

        remindHelper = BaseRemindHelper.from(this)

        // A missing URL becomes "", and then the !! on the id query parameter below throws.
        webUrl = intent.getStringExtra("url") ?: ""
        val uri = Uri.parse(webUrl)
        // The id parameter must be present and numeric, otherwise this line throws.
        socialId = uri.getQueryParameter("id")!!.toLong()
        socialType = getSocialType(uri.path ?: "activity")
        checkListPage(webUrl!!)
        checkAudit(uri)

        //设置第一个头部内容
        buildHeader()

        //设置webview
        webAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec), R.layout.allfuture_item_web_fragment)
        // Added after buildHeader, so the web item lands at position 1 with a native header and at
        // 0 without one.
        adapterGroup.add(webAdapter)
        webFragment = supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment
        webFragment.loadUrl(webUrl!!)

        // The entrance label sent with top-level comments depends only on whether the page is an
        // activity.
        entrance = if (socialType == "activity") "ACTIVITY" else "SOCIAL"
        // Any positive value asks initNormalComments to scroll to the comments once they load. A
        // non-numeric value makes toInt throw.
        val commentId = uri.getQueryParameter("isAnchorComment")
        if (commentId != null) {
            scrollToComment = commentId.toInt() > 0
        }


        // List and audit pages never load comments, so a placeholder item is added below the web
        // content.
        if (isListPage || isAuditStatus) {
            val emptyAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec), R.layout.allfuture_page_empty_holder)
            adapterGroup.add(emptyAdapter)
        }
        initTopbar()

        // Retry hides the error panel, shows the web view again and reloads the page.
        findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            webFragment.webView?.visibility = View.VISIBLE
            webFragment.reload()
        }

        initRefreshLayout()

        // Only activity and list pages fade the title. Other page types keep the white title set
        // in initTopbar.
        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                pageScrollY += dy

                if (socialType == "activity" || isListPage) {
                    // Example: at density 3, 80dp is 240px, so the title turns white once the list
                    // has scrolled 240px down.
                    if (pageScrollY >= ResUtils.dp2px(80f)) {
                        whiteTitle()
                    } else {
                        transTitle()
                    }
                }

            }
        })

    }

    /**
     * Obtains the view models and registers every result observer. EventBus registration here is
     * paired with unregister in onDestroy.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        remindViewModel = ViewModelProvider(this).get(RemindViewModel::class.java)
        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        socialViewModel = ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)
        reportViewModel = ViewModelProvider(this).get(ReportSpecialActionViewModel::class.java)
        activityViewModel = ViewModelProvider(this).get(PublishedActivityViewModel::class.java)

        // A successful comment post is merged into the lists, then the dialog closes. shortDialog
        // must already exist, which only showCommentDialog guarantees.
        commentViewModel.postedLiveData.observe(this, object : Observer<PostCommentResultData> {
            override fun onChanged(data: PostCommentResultData) {
                insertComment(data)
                shortDialog.dismissAllowingStateLoss()
                AHToastUtils.showToast(getString(R.string.comment_success))
                LoadingHelper.cancel()
            }
        })

        // A circle post result is turned into a comment with no target, so insertComment treats it
        // as a new top-level comment.
        commentViewModel.postCircleResponseLiveData.observe(this,
            object : Observer<CommentCircle> {
                override fun onChanged(data: CommentCircle) {
                    val item: CommentItem = data.convertToComment()
                    item.socialId = socialId
                    var resultData = PostCommentResultData(null, item)
                    resultData.let { insertComment(it) }
                    shortDialog.dismissAllowingStateLoss()
                    AHToastUtils.showToast(getString(R.string.comment_success))
                    LoadingHelper.cancel()
                }
            })

        commentViewModel.postError.observe(this, LoadingDismissObserver)

        commentViewModel.commentResponseLiveData.observe(this,
            CommentResponseObserver(this)
        )

        commentViewModel.commentResponseErrorLiveData.observe(this,
            LoadingDismissObserver
        )

        // Deleting the post itself closes the page. Any other id is removed as a comment.
        commentViewModel.deleteCircleResponseLiveData.observe(this,
            object : Observer<Long> {
                override fun onChanged(data: Long) {
                    if (data == communityFeedItem?.id) finish()
                    else removeComment(data!!)
                }
            })

        commentViewModel.deleteCommentResponseLiveData.observe(this,
            object : Observer<Long> {
                override fun onChanged(data: Long) {
                    removeComment(data)
                }
            })

        // The pair's second value is the new count. A feed item first means a like result: the bar
        // is redrawn, other screens are told, and the page receives the new like state through
        // detailSpecialAction. A null first with a loaded post means a share result, posted as a
        // "share" event.
        socialViewModel.result.observe(this, object : Observer<Pair<*, Int>> {
            override fun onChanged(pair: Pair<*, Int>) {
                if (pair.first is CommunityFeedItem) {
                    communityFeedItem!!.likeNum = pair.second
                    initLikeBar()
                    likeStateChange()
                    val bean = JSONObject()
                    bean["isLike"] = communityFeedItem!!.isLike
                    bean["socialId"] = socialId
                    bean["socialType"] = socialType
                    webFragment.evaluateJs("detailSpecialAction('star','${StringUtils.escapeJSON(bean.toJSONString())}')")
                } else if (pair.first == null && communityFeedItem != null) {
                    val userActionEvent = UserActionEvent()
                    userActionEvent.setActionType("share")
                    userActionEvent.setTargetId(communityFeedItem!!.id)
                    userActionEvent.setActionResult(pair.second)
                    EventBus.getDefault().post(userActionEvent)
                }
            }
        })

        // An activity page closes when its activity was deleted. Any page closes when the deleted
        // id is its post.
        activityViewModel.deleteSuccessId.observe(this, object : Observer<Long?> {
            override fun onChanged(data: Long?) {
                if (socialType == "activity" && data == activityItem?.id) {
                    finish()
                    return
                }
                if (data == communityFeedItem?.id) {
                    finish()
                }
            }
        })

        // Sends {"flag":1,"content":{"list":...}} to the waiting web callback, then clears it so
        // it fires only once.
        remindViewModel.addedRemindLiveData.observe(this, object : Observer<AddRemindResult> {
            override fun onChanged(result: AddRemindResult) {
                webCallback?.let { callback ->
                    val bean = JSONObject()
                    bean["flag"] = 1
                    bean["content"] = JSONObject().apply {
                        put("list", result!!.beans)
                    }
                    callback(bean.toJSONString())
                    webCallback = null
                }
            }
        })
        // On a failed save the page gets {"flag":0} and the callback is cleared.
        remindViewModel.saveRemindErrorLiveData.observe(this,
            object : Observer<RemindSaveObject> {
                override fun onChanged(data: RemindSaveObject) {
                    webCallback?.let { callback ->
                        val bean = JSONObject()
                        bean["flag"] = 0
                        callback(bean.toJSONString())
                        webCallback = null
                    }
                }

            })
        // Product info requested in showBottomBar for activities lands here and decides which sale
        // or reminder bar to show.
        paymentVieModel.productInfoData.observe(this, object : Observer<ProductResult> {
            override fun onChanged(result: ProductResult) {
                productData = result
                showActivityBottomBar()
            }
        })
    }

    /**
     * Sets the initial title style and wires the back button and the right-hand share button. The
     * right button opens the panel with delete or report added.
     */
    private fun initTopbar() {
        if (socialType == "activity" || isListPage) {
            transTitle()
        } else {
            whiteTitle()
        }
        findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                onBackPressed()
            }

            override fun onRightPartClick() {
                showSharePanel(true)
            }
        })
    }

    /**
     * Builds the native header only when intent_param_3 is true and the page is not in audit.
     * intent_param_1 carries the feed item as JSON and intent_param_2 its id.
     */
    private fun buildHeader() {
        useLocalHeader = intent.getBooleanExtra("intent_param_3", false)
        if (useLocalHeader && !isAuditStatus) {
            val adapter = RecyclerOneViewAdapter(
                findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec),
                R.layout.allfuture_item_detail_header_fragment_container
            )
            // Inserted at index 0 so the header sits above the web item. Hot-comment insertion and
            // scrolling then use index 2 instead of 1.
            adapterGroup.add(adapter, 0)
            val str = intent.getStringExtra("intent_param_1")
            val id = intent.getLongExtra("intent_param_2", 0L)

            // A missing JSON extra still loads the header, with null data and only the id.
            val data = if (str != null) JSONObject.parseObject(
                str,
                FeedItem::class.java
            ) else null
            headerData = data
            (supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment)
                .loadHeader(id, data)
        }
    }

    /**
     * Filled from the web page's bottom-bar data for non-activity pages. Like, delete, share
     * reporting and author checks all depend on it.
     */
    var communityFeedItem: CommunityFeedItem? = null

    /**
     * shareData must already be set by showShareButton, and on activity detail pages activityItem
     * must be set by showBottomBar, because both are read with !!.
     */
    private fun showSharePanel(withExtraActions: Boolean = false) {
        if (socialType == "activity" &&!isListPage && !isAuditStatus) {
            var tagIdlist = CollectionUtils.list2String(activityItem!!.relatedCommonTagIds)
            var activeId = activityItem!!.id.toString()
            Report.addAction("activeDetail","shareclick", KV("tagID",tagIdlist),KV("activeID",activeId))
        }
        var shareMedia = ShareEventFactory.getShareMedia(shareData!!)
        var action = ShareAction(shareMedia)
        // For activities, a missing mini-program id or page is filled with fixed values; the page
        // path carries the activity id.
        if (socialType == "activity") {
            var shareMedia1 = action.shareMedia
            if (shareMedia1 != null) {
                if (shareMedia1.miniProgramId.isNullOrEmpty()) {
                    shareMedia1.miniProgramId = "YOUR_MINI_PROGRAM_ID";
                }
                if (shareMedia1.miniProgramPage.isNullOrEmpty()) {
                    shareMedia1.miniProgramPage = "pages/activity-detail/activity-detail?id=${activityItem?.id}";
                }
            }
        }
        // A successful share is recorded as a transmit for the post. The activity transmit is
        // nested inside the post check, so it is sent only when both items are loaded.
        action.setCallBack(object : DefaultShareListener() {
            override fun onSuccess(platformType: PlatformType?) {
                if (communityFeedItem != null) {
                    socialViewModel.transmit(null,
                        SocialBehaviorRequest().apply {
                            this.action = "TRANSMIT"
                            operation=false
                            socialId = communityFeedItem!!.id
                            socialType = communityFeedItem!!.socialType
                            userId = UserManager.getInstance().getUserInfoNative().id
                            toUserId = communityFeedItem!!.authorInfo.id
                        })

                    if (activityItem != null){
                        socialViewModel.transmit(null,
                            SocialBehaviorRequest().apply {
                                this.action = "TRANSMIT"
                                operation=false
                                socialId = activityItem!!.id
                                socialType = "activity"
                                userId = UserManager.getInstance().getUserInfoNative().id
                                toUserId = activityItem!!.creator.id
                            })
                    }

                }
            }

        })

        var builder = FuncBuilder(this)
            .addShareGroupBySocialType(action, socialType, if (isListPage) "board" else "detail", null)
            .setClickListener { factory ->
                if (factory is PostFactory) {
                    // The post-creation entry opens only for activities.
                    if (activityItem != null) {
                        PostCreateActivity.actionStart(this, activityItem!!,shareData!!)
                    }
                }
                if (factory is ShareFuncFactory){
                    // Bumps the visible share count by one in both bars. An empty label counts as
                    // 0, so the first share shows "1".
                    var shareNum = if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_share_num).text)) 0 else findViewById<TextView>(R.id.tv_share_num).text.toString().toInt()
                    shareNum += 1
                    findViewById<TextView>(R.id.tv_share_num).text = "$shareNum"
                    findViewById<TextView>(R.id.tv_share_num_sale).text = "$shareNum"
                }

            }
        // Extra actions appear only from the top-bar button: delete for the author, report for
        // everyone else.
        if (withExtraActions) {
            if (checkAuthorIsMe()) {
                builder.addDelete(getModuleId(socialType), socialId, object : DeleteListener {
                    override fun deleteAction() {
                        doDelete()
                    }
                }, null, null)
            } else {
                builder.addReport(getModuleId(socialType), socialId,getDetailReportDataTitle(), null, null)
            }
        }
        builder.open()
    }

    /**
     * Builds the report title as "author:title" from the activity or post. It returns null when
     * the matching item is not loaded yet.
     */
    private fun getDetailReportDataTitle(): String? {
        var content: String? = null
        if(socialType== "activity"){
            if(activityItem!=null){
                content = StringBuilder().apply {
                    append(activityItem!!.creator?.name).append(":").append(activityItem?.title?:"")
                }.toString()
            }
        }else if(communityFeedItem!=null){
            content = StringBuilder().apply {
                append(communityFeedItem!!.authorInfo.username).append(":").append(communityFeedItem!!.title?:"")
            }.toString()
        }
        return content
    }

    /**
     * False when logged out or when the relevant item has not been parsed yet. Otherwise it
     * compares the current user id with the creator or author id.
     */
    private fun checkAuthorIsMe(): Boolean {
        if (!UserManager.getInstance().isLogin) {
            return false
        }
        if(socialType=="activity"){
            if(activityItem != null) {
                var userId = UserManager.getInstance().getUserInfoNative().id
                return userId == activityItem?.creator?.id
            }
        }else{
            if(communityFeedItem != null) {
                var userId = UserManager.getInstance().getUserInfoNative().id
                return userId == communityFeedItem?.authorInfo?.id
            }
        }
        return false
    }


    /**
     * Deleting the whole post goes through the same confirm dialog as comments, marked as root.
     */
    private fun doDelete() {
        showDeleteDialog(null,true)
    }

    /**
     * Pull-to-refresh is always off. Load-more is off for list and audit pages. Elsewhere it
     * fetches the page after commentFromId.
     */
    private fun initRefreshLayout() {
        findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        if (isListPage || isAuditStatus) {
            findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            findViewById<CustomRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                requestNativeData(false, nextId = commentFromId)
            }
        }
    }

    /**
     * Creates the request lazily with page size 20, newest first. A refresh restarts from 0.
     * Paging always drops hot comments. Example: the sort toggle calls (true, true), so the
     * request starts at 0 and has no hot comments.
     */
    private fun requestNativeData(
        isRefresh: Boolean,
        onlyNormal: Boolean = false,
        nextId: Long = 0
    ) {
        if (!::commentRequest.isInitialized) {
            commentRequest = CommentRequest().apply {
                count = 20
                socialId = this@AllFutureH5ArticleActivity.socialId
                socialType = this@AllFutureH5ArticleActivity.socialType
                isDesc = true
            }
        }
        // This is overwritten to false on the paging branch below, so onlyNormal only matters for
        // refreshes.
        commentRequest.isNeedHotComment = !onlyNormal
        if (isRefresh) {
            commentRequest.from = 0
            commentFromId = 0
        } else {
            commentRequest.isNeedHotComment = false
            commentRequest.from = nextId
        }
        commentViewModel.getComments(commentRequest)
    }

    /**
     * Last comment response; updateCommentCount reads and edits its counters with !!.
     */
    var commenData: CommentResponse? = null
    var useLocalHeader = false

    /**
     * Does nothing for an empty hot list, so hotComments and hotCommentAdapter stay unset and
     * later code must check isInitialized.
     */
    fun initHotComments(data: CommentResponse) {
        if (data.hotComments == null || data.hotComments.isEmpty()) {
            return
        }

        hotComments = data.hotComments

        hotCommentAdapter = RecyclerOneViewAdapter(
                findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec),
                R.layout.allfuture_comment_comments)
        // Placed directly after the web item: index 2 with a native header, 1 without.
        adapterGroup.add(hotCommentAdapter, if (useLocalHeader) 2 else 1)

//      热门评论的内容
        val typeTitle: TextView = hotCommentAdapter.findViewById(R.id.type_title) as TextView
        val commentCount: TextView = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
        val commentWriteCount: TextView = hotCommentAdapter.findViewById(R.id.comment_order) as TextView
        val myAvatar: ImageView = hotCommentAdapter.findViewById(R.id.my_avatar) as ImageView
        val commentHint: TextView = hotCommentAdapter.findViewById(R.id.comment_bar) as TextView
        myAvatar.visibility = View.GONE
        commentHint.visibility = View.GONE
        typeTitle.text = ResUtils.getString(R.string.all_future_hot_comments)
        commentWriteCount.visibility = View.GONE
        // Example: 7 hot comments show "(7)". A count of 0 shows nothing.
        commentCount.text = if (data.hotCommentCount > 0) "(" + data.hotCommentCount + ")" else ""
        val rvComments: RecyclerView = hotCommentAdapter.findViewById(R.id.rv_comments) as RecyclerView
        rvComments.layoutManager = LinearLayoutManager(this)
        // Each bound row also records a comment show event with the comment id.
        hotCommentSubAdapter = object : HotCommentAdapter(data.hotComments) {
            override fun convert(helper: BaseViewHolder, item: CommentItem) {
                super.convert(helper, item)
                Report.addAction("comment", "show", KV("position", getCommentRecordPosition()),
                        KV("commentID", item!!.id.toString()))
            }
        }
        rvComments.adapter = hotCommentSubAdapter
        rvComments.addOnItemTouchListener(commentItemListener)
        // Binding is needed for the adapter's own view lookups.
        hotCommentSubAdapter!!.bindToRecyclerView(rvComments)
    }

    // hot: 是否为热门评论
    private fun updateCommentCount(hot: Boolean, count: Int) {
        // Adds count to the hot or total counter, never going below 0, and redraws its labels. The
        // total also feeds both bottom-bar numbers. Example: a total of 3 with count -5 gives 0
        // and empty labels. The hot branch needs hotCommentAdapter to exist.
        if (hot) {
            val commentCount: TextView = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
            commenData!!.hotCommentCount = (commenData!!.hotCommentCount + count).coerceAtLeast(0)
            commentCount.text = if (commenData!!.hotCommentCount > 0) "(" + commenData!!.hotCommentCount + ")" else ""
        } else {
            val commentCount: TextView = normalCommentAdapter.findViewById(R.id.comment_count) as TextView
            commenData!!.allCommentCount = (commenData!!.allCommentCount + count).coerceAtLeast(0)
            commentCount.text = if (commenData!!.allCommentCount > 0) "(" + commenData!!.allCommentCount + ")" else ""
            findViewById<TextView>(R.id.tv_comment_num).text = "${if (commenData!!.allCommentCount > 0) commenData!!.allCommentCount else ""}"
            //评论专用
            findViewById<TextView>(R.id.tv_comment_num_sale).text = "${if (commenData!!.allCommentCount > 0) commenData!!.allCommentCount else ""}"
        }
    }

    /**
     * 初始化文章下评论区
     * @param data CommentResponse
     */
    fun initNormalComments(data: CommentResponse) {
        // Keeps the same list object the adapter receives, so adding to normalComments later
        // changes the adapter's data directly.
        normalComments = data.comments

        normalCommentAdapter.let {
            val htvTitle = it.findViewById<TextView>(R.id.type_title)
            val ctvCount = it.findViewById<TextView>(R.id.comment_count)
            val ctvSort = it.findViewById<TextView>(R.id.comment_order)
            val myAvatar = it.findViewById<ImageView>(R.id.my_avatar)
            val commentBar = it.findViewById<TextView>(R.id.comment_bar)

            //  全部评论
            htvTitle.text = ResUtils.getString(R.string.all_future_all_comments)
            ctvCount.text = if (data.allCommentCount > 0) {
                "(" + data.allCommentCount + ")"
            } else {
                ""
            }
            // Below 5 comments the sort switch is hidden.
            if (data.allCommentCount < 5) {
                //隐藏评论排序按钮
                ctvSort.visibility = View.GONE
            }
            // 顶部属性
            findViewById<TextView>(R.id.tv_comment_num).text = if (data.allCommentCount > 0) {
                "" + data.allCommentCount
            } else {
                ""
            }

            findViewById<TextView>(R.id.tv_comment_num_sale).text = if (data.allCommentCount > 0) {
                "" + data.allCommentCount
            } else {
                ""
            }
            // Share counts come from the comment response here, and the share panel bumps them
            // locally afterward.
            findViewById<TextView>(R.id.tv_share_num).text = if (data.transmitNum > 0) "" + data.transmitNum else ""
            findViewById<TextView>(R.id.tv_share_num_sale).text = if (data.transmitNum > 0) "" + data.transmitNum else ""

            GlideApp.with(this).load(UserManager.getInstance().userInfoNative.avatar)
                    .placeholder(R.drawable.community_default_head_icon)
                    .into(myAvatar)
            // 评论
            commentBar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showCommentDialog()
                }
            })
            ctvSort.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The label shows the order that the click switches to. isDesc is flipped
                    // right after, so the label and request stay in step.
                    if (commentRequest.isDesc) {
                        // 倒序，降序
                        ctvSort.setText(R.string.all_future_time_asc)
                        ctvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_positive_order, 0)
                    } else {
                        // 正序，升序
                        ctvSort.setText(R.string.all_future_time_des)
                        ctvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_negtive_order, 0)
                    }
                    commentRequest.isDesc = !commentRequest.isDesc
                    LoadingHelper.show()
                    // Reloads from the start, normal comments only.
                    requestNativeData(true, true)
                }
            })

            val rvComment = it.findViewById<RecyclerView>(R.id.rv_comments)
            rvComment.layoutManager = MyLinearLayoutManager(this)
            normalCommentSubAdapter = object: NormalCommentAdapter(data.comments) {
                override fun convert(helper: BaseViewHolder, item: CommentItem) {
                    super.convert(helper, item)

                    Report.addAction("comment",
                            "show",
                            KV("position", getCommentRecordPosition()),
                            KV("commentID", item!!.id.toString()))
                }
            }
            normalCommentSubAdapter?.let { adapter ->
                adapter.setEmptyView(R.layout.all_future_comment_empty_view, rvComment)
                // Tapping a nested reply opens the full thread for that comment.
                adapter.nestedActionListener = object : NestedActionListener {
                    override fun gotoDetail(item: CommentItem) {
                        CommentDetailActivity.actionStart(this@AllFutureH5ArticleActivity, socialId, socialType, item)
                    }
                }
                rvComment.adapter = adapter
                rvComment.addOnItemTouchListener(commentItemListener)

                // Row dividers of 1px-level height inset 60dp on the left, drawn in color_EDEDED.
                rvComment.addItemDecoration(SimpleLinearColorItemDecoration(1, 1, 0.5f, 60f, 0f, ResUtils.getColor(R.color.color_EDEDED)))
                adapter.bindToRecyclerView(rvComment)
            }

            // Activity pages get an extra footer item at the end of the group.
            if(socialType == "activity"){
                val adapter = RecyclerOneViewAdapter(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), R.layout.allfuture_h5_detail_footer)
                adapterGroup.add(adapter)
            }

            // The web view can still resize after comments load, so the scroll repeats on every
            // web layout change until the user first touches the list, which sets the flag.
            if (scrollToComment) {
                val flag: Ref.BooleanRef = Ref.BooleanRef()
                flag.element = false

                val contentRecyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
                contentRecyclerView.onInterceptTouchListener = {
                    // 用户触摸后不再自动滚动到评论区
                    flag.element = true
                    false
                }

                webFragment.webView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        if (flag.element) {
                            return
                        }
                        val recyclerView: RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
                        // Scrolls the comment section to the top, offset by the 44dp top bar plus
                        // the status bar height.
                        recyclerView.scrollToTopPosition((if (useLocalHeader) 2 else 1), -ResUtils.dp2pxInOffset(44f) - topInset)
                    }
                })

                // When the anchor targets an empty comment list, the comment dialog opens instead.
                if (normalComments.isEmpty()) {
                    showCommentDialog()
                }
            }
        }
    }

    /**
     * 刷新评论区
     * @param data CommentResponse
     */
    fun refreshNormalComments(data: CommentResponse) {
        // Replaces the list object so later adds and removes act on the new data given to the
        // adapter.
        this.normalComments = data.comments

        normalCommentSubAdapter!!.setNewData(normalComments)
    }

    /**
     * 增加评论
     * @param data List<CommentItem>
     */
    fun onMoreComments(data: List<CommentItem>?) {
        // Nothing happens for null or empty pages.
        if (data.isNullOrEmpty()) {
            return
        }

        normalComments.addAll(data)
        // Example: 20 rows plus 10 new ones notify an insert at position 20 for 10 rows.
        normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - data.size, data.size)
    }

    /**
     * 打开评论对话框
     */
    private fun showCommentDialog() {
        // The click is always reported first. The complete-profile dialog appears only while the
        // profile is unedited and the preference flag is unset, and the comment dialog opens when
        // that dialog is dismissed.
        Report.addAction("comment", "commentclick", KV("position", socialType + "detail"), KV("detailID", getContentId()))
        if (!UserManager.getInstance().userInfoNative.isInfoEdited &&
            !PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)) {
            val dialog = CompleteInfoDialog.newInstance()
            dialog.listener = object : CompleteInfoDialog.Companion.Listener {
                override fun onDismiss() {
                    shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
                    shortDialog.show(supportFragmentManager, "shortCommentDialog")
                }
            }
            dialog.show(supportFragmentManager, "complete_info_dialog")
        } else {
            shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
            shortDialog.show(supportFragmentManager, "shortCommentDialog")
        }
    }

    /**
     * Prefers the activity id, then the post id, and returns "" when neither is loaded.
     */
    private fun getContentId(): String {
        if (activityItem != null) {
            return activityItem!!.id.toString()
        } else if (communityFeedItem != null) {
            return communityFeedItem!!.id.toString()
        }
        return ""
    }

    /**
     * 评论按钮点击事件
     */
    private fun commentBtnAction() {
        // If anything below the first item is on screen, the comment dialog opens. Otherwise the
        // first tap scrolls item 1 to the top.
        val contentRecyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
        val lm = contentRecyclerView.layoutManager as LinearLayoutManager
        if (lm.findLastVisibleItemPosition() > 0) {
            showCommentDialog()
        } else {
            lm.scrollToPositionWithOffset(1, 0)
        }
    }

    private fun whiteTitle() {
        // Returns early when already white, so repeat calls from the scroll listener cost nothing.
        if (isWhiteTitle) return
        isWhiteTitle = true
        findViewById<TopbarLayout>(R.id.topbar).setBackgroundColor(0xFFFFFFFF.toInt())
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_left, ColorStateList.valueOf(0xFF000000.toInt()))
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_right, ColorStateList.valueOf(0xFF000000.toInt()))
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(0xFF000000.toInt())) }
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setTextColor(0xFF000000.toInt())
        WindowUtils.setLightStatus(window)
        findViewById<View>(R.id.header_shade).visibility = View.GONE
    }

    /**
     * Has no early return, so every scroll event under the threshold reapplies these settings.
     */
    private fun transTitle() {
        isWhiteTitle = false
        findViewById<TopbarLayout>(R.id.topbar).setBackgroundColor(0x00000000.toInt())
        // With inverseColor from the page, icons and title turn black on the clear bar, with a
        // dark status bar.
        val white = if (inverseColor) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        val color = ColorStateList.valueOf(white)
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_left, color)
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_right, color)
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, color) }
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setTextColor(white)
        WindowUtils.setDarkStatus(window)
        findViewById<View>(R.id.header_shade).visibility = View.VISIBLE
    }

    /**
     * Hides the web view behind the error panel; the retry button in initView undoes this.
     */
    override fun showNetError() {
        findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        webFragment.webView?.visibility = View.GONE
    }

    override fun showBottomBar(data: JSONObject?) {

        // The page can ask for inverse title colors through content.inverseColor; it defaults to
        // false.
        if (data != null) {
            inverseColor = data.getJSONObject("content")?.getBoolean("inverseColor") ?: false
        }

        // Activities parse the content as FeedItemEx and fetch product info, and that result then
        // draws the sale or reminder bar. data must be non-null on both branches.
        if (socialType == "activity") {
            transTitle()
            activityItem = JSON.parseObject(data!!.getString("content"), FeedItemEx::class.java)
            paymentVieModel.getProductInfo(activityItem!!.id)
        } else {
            communityFeedItem = JSON.parseObject(data!!.getString("content"), CommunityFeedItem::class.java)

            // In audit mode the post is parsed but the bottom bar stays hidden and no buttons are
            // bound.
            if (isAuditStatus) {
                return
            } else {

                findViewById<ImageView>(R.id.bottom_icon_like).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_like_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_comment).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.remind_area).visibility = View.GONE
                findViewById<TextView>(R.id.tv_share_num).text = if (communityFeedItem!!.transmitNum <= 0) "" else communityFeedItem!!.transmitNum.toString()
                initLikeBar()
            }
        }

        // Shown for activities too. showActivityBottomBar hides it again when product info
        // arrives.
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.VISIBLE

        findViewById<TextView>(R.id.btn_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showCommentDialog()

            }
        })
        // The comment icon scrolls to comments first; the text button opens the dialog directly.
        findViewById<ImageView>(R.id.bottom_icon_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                commentBtnAction()
            }
        })
        findViewById<ImageView>(R.id.bottom_icon_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSharePanel()
            }
        })

    }


    /**
     * Draws the reminder button and binds its click. The click does nothing for ended activities
     * unless they are year-long. Otherwise it removes an existing reminder, opens the date picker
     * for year-long items, or runs the normal add flow.
     */
    private fun initRemindBar() {
        if (activityItem == null) return

        val item = activityItem ?: return

        showRemindBtn(item)
        findViewById<FrameLayout>(R.id.sale_single_btn_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!item.activityTime.isAccuracy("YEAR_LONG")) {
                    if (item.activityTime.endTimeMillis < System.currentTimeMillis()) {
                        return
                    }
                }
                if (item.isHasRemind) {
                    removeRemind(item)
                } else {
                    if (item.activityTime.isAccuracy("YEAR_LONG")) {
                        // Marks the flow so the report paths log the time-dialog events.
                        yearLong = true
                        addSpecialRemind(item)
                    } else {
                        addRemind(item)
                    }
                }
            }
        })
    }



    /**
     * Draws like state and count, then rebinds the click to the item current at this call.
     * communityFeedItem must be set.
     */
    private fun initLikeBar() {
        var currentItem = communityFeedItem!!
        if (currentItem.isLike) {
            findViewById<ImageView>(R.id.bottom_icon_like).setImageResource(R.drawable.future_details_bottom_awesome_orange1)
            findViewById<TextView>(R.id.tv_like_num).setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
        } else {
            findViewById<ImageView>(R.id.bottom_icon_like).setImageResource(R.drawable.future_details_bottom_awesome_gray1)
            findViewById<TextView>(R.id.tv_like_num).setTextColor(ResUtils.getColor(R.color.color_333333))
        }
        // A count of 0 or less shows an empty label.
        findViewById<TextView>(R.id.tv_like_num).text = if (currentItem.likeNum <= 0) "" else currentItem.likeNum.toString()

        findViewById<ImageView>(R.id.bottom_icon_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps from logged-out users are ignored.
                if (!UserManager.getInstance().isLogin) {
                    return
                }

                if (currentItem.socialType == "expert") { // 专家
                    Report.addAction("expertdetail", "supportclick", KV("articleID", currentItem.id.toString()))
                } else if (currentItem.socialType == "circle") { // 领域
                    Report.addAction("circledetail", "supportclick", KV("articleID", currentItem.id.toString()), KV("circleID", CollectionUtils.list2String(currentItem.tags)), KV("location", "bottom"))
                } else if (currentItem.socialType == "guess") { // 竞猜
                    Report.addAction("guessdetailpage", "supportclick", KV("location", "bottom"), KV("guessID", communityFeedItem!!.id.toString()))
                }

                // Sends the like state from before the tap as the operation, then flips it
                // locally. The count changes only when socialViewModel.result arrives.
                socialViewModel.like(currentItem, SocialBehaviorRequest().apply {
                    setAction("LIKE")
                    setOperation(currentItem.isLike)
                    setSocialId(this@AllFutureH5ArticleActivity.socialId)
                    setSocialType(currentItem.socialType)
                    setUserId(UserManager.getInstance().userInfoNative.id)
                    setToUserId(currentItem.authorInfo.id)
                })
                currentItem.isLike = !currentItem.isLike
            }
        })

    }


    /**
     * Routes a posted comment. A target that is a nested comment, or any target on an activity,
     * becomes a reply. Everything else becomes a new top-level comment, followed by a scroll to
     * the comments and a +1 total.
     */
    private fun insertComment(data: PostCommentResultData) {
        if (data.target != null && (data.target!!.commentLevel != 0 || socialType == "activity")) {
            parseAddReplyCommentAction(data.target!!.id, data.result)
        } else {
            // Newest-first lists take the comment at the top.
            if (commentRequest.isDesc) {
                normalComments.add(0, data.result)
                normalCommentSubAdapter!!.notifyItemRangeInserted(0, 1)
            } else {
                when {
                    // Oldest-first lists append only if every comment is already loaded: fewer
                    // than one page (count 20) or no more pages. Example: 12 loaded gives an
                    // append; 20 loaded with load-more on leaves the list unchanged, but the total
                    // still rises by one.
                    normalComments.size < commentRequest.count || !findViewById<CustomRefreshLayout>(R.id.refreshLayout).isEnableLoadMore() -> {
                        normalComments.add(data.result)
                        normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - 1, 1)
                    }
                }
            }
            // The first comment takes the place of the empty view's row, so the row count stays 1
            if (normalComments.size == 1) normalCommentSubAdapter!!.notifyDataSetChanged()
            findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).scrollToTopPosition(if (useLocalHeader) 2 else 1, -ResUtils.dp2pxInOffset(44f) - topInset)
            updateCommentCount(false, 1)
        }
    }

    /**
     * Set when the user taps an option in the reminder-time dialog, so the reports can log that
     * tap.
     */
    var itemClicked: Boolean = false

    /**
     * 解析添加回复评论操作
     */
    private fun parseAddReplyCommentAction(originId: Long, callBackItem: CommentItem) {
        // 处理回复热门评论
        if (this::hotComments.isInitialized) {
            // A root comment can be in both the hot and normal lists, so both are searched and
            // each match raises its own counter by one.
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
                    // return ends the whole method after the first normal-list match.
                    return
                }
            }
        }
    }

    /**
     * 获取评论记录位置
     */
    private fun getCommentRecordPosition(): String {
        // Every branch yields the same value, so the reported position does not vary by type.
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
        // Creates the preview list if missing. replyNum always rises, but the newest reply joins
        // the front of the preview only while fewer than 3 are shown. Example: 2 previews become
        // 3, and a later reply only raises replyNum.
        if (item.replyComments == null) {
            item.replyComments = arrayListOf()
        }

        item.replyNum++
        if (item.replyComments.size < 3) {
            item.replyComments.add(0, callBackItem)
        }
    }

    /**
     *  气泡popupWindow
     */
    internal fun bubbleCommentWindow(item: CommentItem, isImage: Boolean, view: View) {
        // Options are copy (text only), then delete or report depending on isCanDelete.
        val items = mutableListOf<String>()
        if (!isImage) {
            items.add(ResUtils.getString(R.string.copy))
        }
        if (item.isCanDelete) {
            items.add(ResUtils.getString(R.string.delete))
        } else {
            items.add(ResUtils.getString(R.string.report_report))
        }
        // The bubble is kept between the bottom of the top bar and the top of the bottom bar.
        val topBarInts = IntArray(2)
        findViewById<TopbarLayout>(R.id.topbar).getLocationInWindow(topBarInts)
        val bottomBarInts = IntArray(2)
        findViewById<ConstraintLayout>(R.id.bottom_bar).getLocationInWindow(bottomBarInts)
        view.setBackgroundResource(R.drawable.background_roundcorners_6dp_gray)
        val bubblePopupWindow = BubblePopupWindow(view.context, view)
        // Clicks are matched by label text, so the three strings must differ.
        bubblePopupWindow.setTopBorderlinePosition(topBarInts[1] + findViewById<TopbarLayout>(R.id.topbar).measuredHeight)
            .setBottomBorderlinePosition(bottomBarInts[1])
            .setContents(items)
            .setContentClickListener { position: Int, str: String ->
                when (str) {
                    ResUtils.getString(R.string.copy) -> {
                        // Copy assumes that any non-image view passed in is a CardContentView.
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
                        // Passes 20 for top-level comments and 70 for replies, with a text summary
                        // for the report page.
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
        // The root prompt warns about replies whenever any normal comment is loaded. The comment
        // prompt warns when that comment has replies.
        val content = if (isRoot) {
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
                // Only sends the request. The deleteSuccessId, deleteCircleResponse and
                // deleteCommentResponse observers then close the page or remove the row.
                override fun onConfirm() {
                    if (isRoot) {
                        if (socialType == "activity") {
                            activityItem?.apply {
                                activityViewModel.deletePublishedActivity(this.id, auditStatus, this.id, 0)
                            }
                        } else {
                            communityFeedItem?.apply {
                                commentViewModel.deleteCircle(this.id)

                            }
                        }
                    } else {
                        // Top-level comments (level 0) are deleted as circle items and replies as
                        // comments.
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
    fun addSpecialRemind(item: FeedItem, callBackToWeb: ((jsCallBack: Any) -> Unit)? = null) {
        // Keeps the web callback so the save result can reach the page, then opens the single date
        // picker.
        callBackToWeb?.let { webCallback = it }
        val dialog = SingleTimePickerDialog.newInstance()
        dialog.timeSelectedListener = SpecialRemindDateListener(this, item)
        dialog.show(supportFragmentManager, "special_dialog")
    }

    /**
     *  添加时间提醒
     */
    fun addRemind(item: FeedItem, callBackToWeb: ((jsCallBack: Any) -> Unit)? = null) {
        // Reminder flow for one activity. Year or month accuracy saves with no time. A preset code
        // from checkRemindCode saves at once. No options leads to the special picker. Otherwise a
        // time-choice dialog is shown.
        callBackToWeb?.let { webCallback = it }
        // 只精确到年或月时不选择提醒时间
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            // The cast picks the List<Int>? overload instead of this callback overload.
            addRemind(item, null as List<Int>?)
            return
        }
        remindHelper.checkRemindCode(item).let {
            // first true means a time code is already decided in second, so no dialog is shown.
            if (it.first) {
                hasShown = false
                addRemind(item, it.second!!)
                return
            }
            if (it.second == null || it.second!!.isEmpty()) {
                addSpecialRemind(item)
            } else {
                // Marks that the time dialog was shown, so the add reports log it.
                hasShown = true
                var dialog = RemindTimeSelectDialog.newInstance(RemindTimeSelectDialog.RemindTimeConfig(item.activityTime, null))
                dialog.listener = object : RemindTimeSelectListener {
                    override fun onSelect(code: ArrayList<Int>) {
                        addRemind(item, code)
                    }

                    // A cancelled dialog reports the cancel and clears both flags for the next
                    // attempt.
                    override fun onCancel() {
                        doReportAddCancel(item)
                        hasShown = false
                        itemClicked = false
                    }

                    override fun onItemClick() {
                        itemClicked = true
                    }
                }
                dialog.show(supportFragmentManager, "remindTimeSelectDialog")
            }
        }
    }


    /**
     * Logs the add click, the time dialog showing, an option tap if one happened, and the close.
     */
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
        if (itemClicked) {
            Report.addAction("dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                    KV("position", item.position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")))
        }
        Report.addAction("dlg_chooseremindtime", "closeclick")
    }

	
	//添加提醒
	fun addRemind(item: FeedItem, timeCode: List<Int>?) {
		// A related group without a group-wide reminder asks whether to remind the whole series.
		// Confirm saves as a series and cancel saves only this item. Each path reports before
		// saveRemind because saveRemind clears the flags the reports read.
		if (item.relateId>0 && !item.isHasRemindRelated){
			CommonDialogFragment.CommonDialogBuilder()
					.setTitle(getString(R.string.all_future_remind_series_title))
					.setDesc(item.groupName ?: item.title)
					.setConfirmStr(ResUtils.getString(R.string.confirm))
					.setCancelStr(getString(R.string.all_future_remind_current_only))
					.setListener(object : CommonDialogFragment.CommonDialogListener{
						override fun onConfirm() {
							doReportAddPath2(item)
							saveRemind(item,true,timeCode)
							if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
								AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
							}
						}

						override fun onCancel() {
							doReportAddPath1(item)
							saveRemind(item,false,timeCode)
							if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
								AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
							}
						}
					}).build().show(supportFragmentManager, "save_series")
		}else{
			// No series question: report, then save for this item only.
			doReportAddPath3(item)
			saveRemind(item,false,timeCode)
			if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
				AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
			}
		}
	}
	
	//仅当前
	private fun doReportAddPath1(item: FeedItem) {
		// Report for "only this one": the add click, the time dialog events when yearLong or
		// hasShown is set, and the series dialog with its only-this click.
		Report.addAction(
				"remindbutton","addclick",
				KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		//年份
		if (yearLong || hasShown){
			Report.addAction("dlg_chooseremindtime","show",KV("activeID",""+item.id)
					,KV("firstTag"
					,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
					,KV("series","False")
					,KV("position",item.position)
					,KV("tagID"
					,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			if (itemClicked){
				Report.addAction("dlg_chooseremindtime","itemclick",KV("activeID",""+item.id)
						,KV("firstTag"
						,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
						,KV("series","False")
						,KV("position",item.position)
						,KV("tagID"
						,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			}
		}
		//加入系列
		Report.addAction("dlg_seriesaddconfirm","show",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		Report.addAction("dlg_seriesaddconfirm","onlythisclick",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
	}
	
	//整系列
	private fun doReportAddPath2(item: FeedItem) {
		// Same report sequence as the only-this path, marked series True, ending with the confirm
		// click.
		Report.addAction(
				"remindbutton","addclick",
				KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		//年份
		if (yearLong || hasShown){
			Report.addAction("dlg_chooseremindtime","show",KV("activeID",""+item.id)
					,KV("firstTag"
					,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
					,KV("series","True")
					,KV("position",item.position)
					,KV("tagID"
					,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			if (itemClicked){
				Report.addAction("dlg_chooseremindtime","itemclick",KV("activeID",""+item.id)
						,KV("firstTag"
						,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
						,KV("series","True")
						,KV("position",item.position)
						,KV("tagID"
						,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			}
		}
		//加入系列
		Report.addAction("dlg_seriesaddconfirm","show",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		Report.addAction("dlg_seriesaddconfirm","okclick",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
	}

    /**
     * True only between choosing a year-long special reminder and the next saveRemind.
     */
    var yearLong = false


    //add remindBtnReport
    private fun doReportAddPath3(item:FeedItem){
        // Report for adds with no series question; it logs time-dialog events only when the dialog
        // flow was used.
        Report.addAction("remindbutton", "addclick",
            *arrayOf(
                KV("activeID",""+item.id),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","),)))

        if(yearLong || hasShown){
            Report.addAction("dlg_chooseremindtime", "show",
                *arrayOf(KV("activeID",""+item.id),
                    KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                    KV("series","False"),
                    KV("position",item.position),
                    KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
            if(itemClicked){
                Report.addAction("dlg_chooseremindtime", "itemclick",
                    *arrayOf(KV("activeID",""+item.id),
                        KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                        KV("series","False"),
                        KV("position",item.position),
                        KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
            }
        }
    }

    /**
     * Builds and sends the save request, then marks the item as reminded and redraws the button
     * without waiting for the result. Year or month accuracy sends an empty time list. Otherwise
     * the given code is used, or the item's default times.
     */
    fun saveRemind(item: FeedItem, series: Boolean,timeCode:List<Int>? = null) {
        val saveObject = RemindSaveObject()
        saveObject.apply {
            this.activityId = item.id
            this.remindType = "NORMAL"
            // A series reminder carries the group id from relateId.
            if (series) {
                this.isSeries = true
                this.groupId = item.relateId
            }
            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                this.timeCode = listOf()
            } else {
                this.timeCode = timeCode?:item.getDefaultRemindTimes()
            }
            this.channelCode = item.channelCode
            this.timeYearLong = item.timeYearLong
        }

        remindViewModel.saveRemind(saveObject)

        // The local state is set without waiting for the result, so a failed save leaves the
        // button showing "added".
        item.isHasRemind = true
        item.timeCode = saveObject.timeCode
        showRemindBtn(item)
        // Flags are cleared for the next reminder; the report paths have already read them.
        yearLong = false
        hasShown = false
        itemClicked = false
    }

    // asks for confirmation, then removes the reminder and notifies the web page
    fun removeRemind(item: FeedItem,callBackToWeb: ((data: Any?)->Unit)? = null) {
        val removeObject = RemindRemoveObject()

        val removeBase = RemindBase()
        removeBase.activityId = item.id
        removeBase.channelCode = item.channelCode
        removeBase.remindType = "NORMAL"
        removeBase.remindId = item.remindId
        removeBase.groupId = item.relateId
        removeObject.list = listOf(removeBase)

        // Items with a group reminder get a series prompt, where confirm removes the series and
        // cancel removes only this item. Others get a plain prompt, where cancel removes nothing
        // and sends no web callback.
        val dialog = if (item.isHasRemindRelated) {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        removeObject.isSeries = false
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath1(item)
                        callBackToWeb?.invoke(JSONObject().apply { put("flag", 1) }.toJSONString())
                    }

                    override fun onConfirm() {
                        removeObject.isSeries = true
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath2(item)
                        // The web page receives {"flag":1} as a JSON string from every path that
                        // removes the reminder.
                        callBackToWeb?.run {
                            invoke(JSONObject().apply {

                                put("flag",1)
                            }.toJSONString())
                        }
                    }

                })
                .build()
        } else {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_remind_title))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.cancel))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        doReportRemovePath3(item)

                    }
                    override fun onConfirm() {
                        removeObject.isSeries = false
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath4(item)
                        callBackToWeb?.run {
                            invoke(JSONObject().apply {
                                put("flag",1)
                            }.toJSONString())
                        }
                    }

                })
                .build()
        }

        dialog.show(supportFragmentManager, "remove_dialog")
    }

    /**
     * Sends the removal and clears the local flag at once. initRemindBar then redraws the button
     * and rebinds its click to this item.
     */
    private fun doRemoveRemind(item: FeedItem, removeObject: RemindRemoveObject) {
        remindViewModel.removeRemind(removeObject)
        item.isHasRemind = false

        initRemindBar()
    }

    /**
     * Report for removing only this item from a series.
     */
    private fun doReportRemovePath1(item: FeedItem) {
        Report.addAction("remindbutton", "cancelclick",
            *arrayOf(
                KV("activeID",""+item.id),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","),)))

        Report.addAction("dlg_seriescancelconfirm", "show",
            *arrayOf(KV("activeID",""+item.id),
                KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))

        Report.addAction("dlg_seriescancelconfirm", "onlythisclick",
            *arrayOf(KV("activeID",""+item.id),
                KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
    }


    /**
     * Report for removing the whole series.
     */
    private fun doReportRemovePath2(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_seriescancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_seriescancelconfirm", "okclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * Report for backing out of a single-item removal.
     */
    private fun doReportRemovePath3(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * Report for confirming a single-item removal.
     */
    private fun doReportRemovePath4(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "okclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * Picks one of three looks for the sale-area button: added, add, or overdue. Drawable padding
     * is set the same way in all three.
     */
    private fun showRemindBtn(feedItem: FeedItem) {
        // Only activities with a precise time that have already ended show the overdue state
        if (feedItem.activityTime.isAccuracy("YEAR_LONG") || feedItem.activityTime.endTimeMillis >= System.currentTimeMillis()) {
            if (feedItem.isHasRemind) {
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.all_future_remind_added)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.future_details_bottom_remind_green2, 0, 0, 0)
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_e8f8f5)
            } else {
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.all_future_add_remind)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_remind_icon_green_small, 0, 0, 0)
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_bbccee_stroke)
            }
        } else {
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.all_future_remind_overdue1)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_remind_icon_gray, 0, 0, 0)
            findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_f1f1f1_stroke)
        }
        findViewById<TextView>(R.id.single_action_sale).compoundDrawablePadding = ResUtils.dp2pxInSize(6f)
    }

    /**
     * A guess result always reloads the page. Any result that carries a posted comment is then
     * merged as if it came from the short dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OPEN_GUESS_REQUEST) {
            webFragment.reload()
        }
        super.onActivityResult(requestCode, resultCode, data)
        val resultData = PostCommentFragment.getResultData(requestCode, resultCode, data)
        if (null != resultData) {
            insertComment(resultData)
        }
    }

    /**
     * Stores the share data the page sent, which showSharePanel needs, and shows a share icon on
     * list pages or a more icon elsewhere.
     */
    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {
        this.shareData = data
        findViewById<TopbarLayout>(R.id.topbar).setRightImage(
            this.resources.getDrawable(
                if (isListPage) {
                    R.drawable.all_future_icon_share
                } else {
                    R.drawable.future_general_tittle_more_black
                }, this.theme
            )
        )
    }



    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Uses a left-in, right-out slide for the close.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun showTitle(title: CharSequence?) {
        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(title)
    }

    /**
     * Once the page reports loaded, the first comment request goes out, except on list and audit
     * pages.
     */
    override fun notifyH5LoadFinish() {
        if (!useLocalHeader) {
            webFragment.webView?.requestFocus()
        }
        if (!isListPage && !isAuditStatus) {
            requestNativeData(true)
        }
    }

    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        // reload the page when the event arrives while this screen is not in front
        if (lifecycle.currentState < Lifecycle.State.RESUMED) {
            webFragment.reload()
        }
    }

    @Subscribe
    fun onEvent(action: CommentAction) {
        // Added replies merge into the loaded thread. Any other action removes the reply or, when
        // the ids match, the top-level comment; data must be non-null.
        if (action.actionType == CommentAction.COMMENT_ACTION_ADD) {
            action.data?.let {
                parseAddReplyCommentAction(action.rootId, it)
            }
        } else {
            removeSubComment(action.rootId, action.data!!.id)
        }
    }

    /**
     * Pairs with the register call in initData(Bundle).
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // Reads the system status_bar_height dimension and returns 0 when it does not exist.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = applicationContext.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * The result comes back through onActivityResult, which reloads the page.
     */
    fun openGuess(guess: CommunityFeedItem, selectIndex: Int) {
        GuessSelectActivity.actionStartForResult(this, guess, selectIndex, OPEN_GUESS_REQUEST)
    }

    /**
     * Handles updates the page pushes to native code. Only "star" with a Boolean is acted on: it
     * sets the like state, moves the count by one, and redraws and broadcasts the change.
     */
    fun updateNative(action: String, params: Any?) {
        when (action) {
            "star" -> {
                if (params is Boolean) {
                    communityFeedItem?.isLike = params
                    communityFeedItem?.likeNum = communityFeedItem!!.likeNum + (if (params) 1 else -1)
                    initLikeBar()
                    likeStateChange()
                }
            }
        }
    }

    /**
     * Adds a cancel entry. Type 0 opens the chosen item's broadcast URL through the web fragment,
     * and other types do nothing.
     */
    fun showActonSheet(list: List<H5BridgeOutPageItem>) {

        val dialog = ActionSheetDialog.newInstance(list, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel)))
        dialog.setListener(object : ActionSheetDialog.OnActionListener {
            override fun onAction(type: Int, index: Int) {
                // The index refers to the list passed in, so it must not be reordered while the
                // sheet is open.
                when (type) {
                    0 -> {
                        val currentItem = list[index]
                        val broadcastUrl = currentItem.broadcastUrl
                        this@AllFutureH5ArticleActivity.webFragment.openBrowser(broadcastUrl)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Tells other screens about the new like state and count for this post.
     */
    private fun likeStateChange() {
        communityFeedItem?.let {
            val isLikeEvent = com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent()
            isLikeEvent.targetId = it.id
            isLikeEvent.actionType = "like"
            isLikeEvent.isActionToggle = it.isLike
            isLikeEvent.actionResult = it.likeNum
            EventBus.getDefault().post(isLikeEvent)
        }

    }

    /**
     * Broadcasts the author's follow state; communityFeedItem must be set.
     */
    private fun followStateChange() {
        val isLikeEvent = com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent()
        isLikeEvent.targetId = communityFeedItem!!.id
        isLikeEvent.actionType = "follow"
        isLikeEvent.isActionToggle = communityFeedItem!!.authorInfo.isHasFollowed
        EventBus.getDefault().post(isLikeEvent)
    }

    /**
     * Passes the loaded activity with the opposite of the audit flag.
     */
    private fun gotoEdit(){
        PostActivityActivity.actionStart(this, activityItem, null, !isAuditStatus)
    }

    /**
     * Shows the empty panel, with the given text when not null, and forces the white title so the
     * panel stays readable.
     */
    fun showEmptyView(emptyString: String?) {
        findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        emptyString?.let {
            findViewById<TextView>(R.id.no_data_desc).text = it
        }
        whiteTitle()
    }

    /**
     * Switches the page to another socialId. It drops every section after the first two, passes
     * the URL, "id" and the new id to StringUtils.replaceAccessTokenReg, reloads the result and
     * shows the spinner until new data arrives.
     */
    override fun reQueryNativeData(socialId : Long) {
        // Removing from the end keeps lower indices valid. Example: 6 items removes positions 5,
        // 4, 3 and 2.
        for (index in adapterGroup.itemCount - 1 downTo 2) {
            adapterGroup.remove(index) // items at positions 0 and 1 are kept
        }
        reQueryComments = true
        this.socialId = socialId
        webUrl?.let {
            webUrl = com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.replaceAccessTokenReg(it, "id", "$socialId")
            webFragment.loadUrl(webUrl!!)
        }
        LoadingHelper.show()
    }

    /**
     * Takes product data from the page when given, otherwise keeps the last value, then redraws
     * the activity bar.
     */
    override fun showSaleBottomBar(data: JSONObject?) {
        if (data != null) {
            productData = JSON.parseObject(data.getString("content"), ProductResult::class.java)
        }
        showActivityBottomBar()
    }

    /**
     * Replaces the normal bottom bar with the activity bar. There are three layouts: no product or
     * SKU gives the reminder button, out of stock gives a disabled-looking red button, and
     * otherwise a buy button or a two-price button when a discount exists.
     */
    private fun showActivityBottomBar() {
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_comment_sale).setOnClickListener {
            commentBtnAction()
        }
        findViewById<TextView>(R.id.text_share_sale).setOnClickListener {
            showSharePanel()
        }

        // With no product or SKU the reminder button is used. Audit pages stop before binding it.
        // Authors also get an edit icon that opens the editor and closes this page.
        if (null == productData || null == ProductHelper.getLowestSku(productData!!)) {
            findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            if (isAuditStatus) {
                return
            }
            initRemindBar()
            if (checkAuthorIsMe()) {
                findViewById<TopbarLayout>(R.id.topbar).setRight2Image(resources.getDrawable(R.drawable.future_general_tittle_edit_black, theme))
                topbarRightImage2 = findViewById<TopbarLayout>(R.id.topbar).findViewById(com.bratelor.dls.marble.baseui.R.id.img_topbar_right_2)
                // The edit icon is tinted white to match a transparent title.
                if (!isWhiteTitle) {
                    topbarRightImage2?.let {
                        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(0xffffffffL.toInt()))
                    }
                }
                topbarRightImage2?.setOnClickListener {
                    gotoEdit()
                    finish()
                }
            }
            return
        }

        // No stock shows a single red button with no click handler.
        if (!ProductHelper.checkStockAvailable(productData!!)) { // 缺货
            findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            return
        } else {
            // No discount: one buy button that opens the product picker.
            if (ProductHelper.getBestDiscount(productData!!) == null) {
                findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setOnClickListener { showSaleFragment() }
            } else {
                findViewById<FrameLayout>(R.id.sale_single_btn_area).visibility = View.GONE
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
                // The left button shows the lowest SKU price and the right one the lowest shared
                // price; both open the same picker.
                findViewById<TextView>(R.id.left_price).text = ResUtils.getString(R.string.all_future_price1, StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price))
                findViewById<TextView>(R.id.right_price).text = ResUtils.getString(R.string.all_future_price1, StringUtils.parsePriceDouble(ProductHelper.getLowestSharedPrice(productData!!)))
                findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener { showSaleFragment() }
            }
        }
    }

    override fun getExtraInfo(): String? {
        return null
    }

    /**
     * Shows the container, then loads the product picker as the root fragment with slide
     * animations, passing the product as JSON plus the share data.
     */
    private fun showSaleFragment() {
        findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
            View.VISIBLE
        extraTransaction().setCustomAnimations(
            R.anim.v_fragment_enter,
            R.anim.v_fragment_pop_exit,
            R.anim.v_fragment_pop_enter,
            R.anim.v_fragment_exit
        )
            .loadRootFragment(
                R.id.fragment_container,
                ProductSelectFragment.newInstance(JSON.toJSONString(productData), shareData)
            )
    }

    companion object {


        /**
         * Request code for the guess screen, checked in onActivityResult.
         */
        private const val OPEN_GUESS_REQUEST = 0x3333

        /**
         * Opens a detail page for a URL, with extraInfo as intent_param_1. That extra is read as
         * header JSON only when intent_param_3 is also set.
         */
        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String, extraInfo: String?) {
            val intent = Intent(starter.context, AllFutureH5ArticleActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("intent_param_1", extraInfo)
            starter.startActivity(intent)
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String) {
            actionStart(starter, url, null)
        }

        /**
         * Builds a "/list?id=...&type=..." URL, which checkListPage detects as a list page. source
         * is not used.
         */
        @JvmStatic
        fun actionStartList(context: Context, type: String?, boardId: Long, source: Int) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/list?id=" + boardId + "&type=" + type
            )
            context.startActivity(intent)
        }

        /**
         * Launches AllFutureH5Activity, not this screen, with the toolbar hidden.
         */
        @JvmStatic
        fun actionStartCollection(context: Context, subjectId: Long, channelType: String?) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/boardCollection?id=$subjectId&type=COLLECTION&channelType=$channelType"
            )
            intent.putExtra("showToolbar", false)
            context.startActivity(intent)
        }

        /**
         * Also launches AllFutureH5Activity; the caller in actionStart passes the feed id as
         * categoryId.
         */
        @JvmStatic
        fun actionStartTopCollection(
            context: Context,
            subjectId: Long,
            channelType: String?,
            categoryId: String?,
            regionId: String?
        ) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/topBoard?id=$subjectId&categoryId=$categoryId&regionId=$regionId&channelType=$channelType"
            )
            intent.putExtra("showToolbar", false)
            context.startActivity(intent)
        }

        /**
         * Opens a plain page at the site base plus the path, in AllFutureH5Activity.
         */
        @JvmStatic
        fun actionStartWithoutArticle(context: Context, path: String, showToolbar: Boolean = true) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra("url", BaseUrlManager.getInstance().mobileSiteBaseUrl + "/" + path)
            intent.putExtra("showToolbar", showToolbar)
            context.startActivity(intent)
        }

        /**
         * Builds "/pageType?id=...&isAnchorComment=..." and adds type and auditStatus when
         * present. The native header flags are set only for channel types that
         * checkFeedDetailTemplate accepts.
         */
        @JvmStatic
        fun actionStartDetailAnchor(
            context: Context,
            pageType: String,
            channelType: String?,
            feedId: Long,
            anchorComment: Int, auditStatus: String?
        ) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            var url =
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/" + pageType + "?id=" + feedId + "&isAnchorComment=$anchorComment"
            channelType?.let {
                url += "&type=$it"
            }

            auditStatus?.let {
                url += "&auditStatus=$it"
            }

            intent.putExtra("url", url)
            if (checkFeedDetailTemplate(channelType)) {
                intent.putExtra("intent_param_2", feedId)
                intent.putExtra("intent_param_3", true)
            }

            context.startActivity(intent)
        }

        /**
         * Like actionStartDetailAnchor but always uses the "/detail" path and always sends the
         * feed id; extraInfo becomes the header JSON.
         */
        @JvmStatic
        fun actionStartDetailWithInfo(
            context: Context,
            feedId: Long,
            extraInfo: String?,
            channelType: String?,
            anchorComment: Int,
             auditStatus: String?
        ) {
            val intent = Intent(context, AllFutureH5ArticleActivity::class.java)
            var url =
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/detail?id=" + feedId + "&isAnchorComment=$anchorComment"
            channelType?.let {
                url += "&type=$it"
            }

            auditStatus?.let {
                url += "&auditStatus=$it"
            }

            intent.putExtra("url", url)
            extraInfo?.let {
                intent.putExtra("intent_param_1", extraInfo)
            }
            intent.putExtra("intent_param_2", feedId)

            if (checkFeedDetailTemplate(channelType)) {
                intent.putExtra("intent_param_3", true)
            }
            context.startActivity(intent)
        }

        /**
         * Sends board, collection, top-board and red-packet page types to their own launchers, and
         * every other type to the anchored detail page.
         */
        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            feedId: Long,
            pageType: String,
            channelType: String?,
            isAnchorComment: Int = 0,
            auditStatus: String?
        ) {
            when (pageType) {
                "board" -> {
                    actionStartList(starter.context, channelType, feedId, 0)
                }
                "boardCollection" -> {
                    actionStartCollection(starter.context, feedId, channelType)
                }
                "topBoard" -> {
                    // The top board uses the feed id as the category and the current selected
                    // location as the region.
                    actionStartTopCollection(
                        starter.context, feedId, channelType, feedId.toString(),
                        LocationManager.getInstance().selectedLocation.id.toString()
                    )
                }
                "redPacket", "redPacketIncome" -> {
                    actionStartWithoutArticle(starter.context, pageType, false)
                }
                else -> {
                    actionStartDetailAnchor(
                        starter.context,
                        pageType,
                        channelType,
                        feedId,
                        isAnchorComment,
                        auditStatus
                    )
                }
            }
        }
    }
}

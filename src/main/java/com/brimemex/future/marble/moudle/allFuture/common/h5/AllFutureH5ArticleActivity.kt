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

/**
 * 新版本H5帖子界面
 */
@Route(path = RoutePath.ALL_FUTURE_ARTICLE)
class AllFutureH5ArticleActivity : AllFutureH5BaseActivity() {

    var commentRequest: CommentRequest? = null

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

    @JvmField
    @Autowired
    var targetCommentId: Long? = null

    @JvmField
    @Autowired
    var targetReplyId: Long? = null

    @JvmField
    @Autowired
    var targetId: Long? = null

    @JvmField
    @Autowired
    var targetPosition: Int? = null

    @JvmField
    @Autowired
    var isHighLight: Boolean? = false

    var hotComments: MutableList<CommentItem>? = null
    var normalComments: MutableList<CommentItem>? = null

    val postCommentDialogListener = object : PostCommentListener {
        override fun onPost(
            socialId: Long,
            socialType: String,
            title: String?,
            content: String,
            images: List<Uri>?,
            targetComment: CommentItem?
        ) {
            // Only a top-level comment on an "activity" post goes through postCircle, which
            // carries entrance; replies, and every other social type, go through postComment.
            if (socialType == "activity" && targetComment == null) {
                val request = PostCircleRequestBuilder(socialId, null, entrance, content).build()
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
            // The loading dialog opens after either request has been sent.
            LoadingHelper.show()
        }

        override fun onSelectVideo(socialId: Long, socialType: String, content: String?, targetComment: CommentItem?) {
            // The video picker passes 2 where the image picker passes 1. Entrance is forwarded
            // only for a top-level comment, never for a reply.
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
            PostCommentActivity.actionStart(
                this@AllFutureH5ArticleActivity,
                socialId,
                socialType,
                content,
                entrance = if (targetComment == null) entrance else null,
                targetComment = targetComment,
                authorId = communityFeedItem?.authorInfo?.id ?: 0L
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

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.color_FFFFFF)
            .fitsSystemWindows(true)
            .init()
    }

    override fun getLayout() = R.layout.layout_all_future_article_info_h5

    override fun initData() {
        super.initData()
        // Adapters show in the order they are added. The span lookup is built only after all of
        // them are in.
        adapterGroup.addAdapter(headAdapter)
        adapterGroup.addAdapter(normalCommentHeadAdapter)
        adapterGroup.addAdapter(normalCommentAdapter)
        adapterGroup.addAdapter(pageAdapter)
        adapterGroup.addAdapter(footAdapter)
        layoutManager.spanSizeLookup = adapterGroup.obtainGridSpanSizeLookup(layoutManager.spanCount)

        // Refresh the list, then give the web view focus when the page header is web based
        loadFinishLiveData.observe(this, Observer<String> {
            adapterGroup.notifyDataSetChanged()
            if (!useLocalHeader) {
                // Focus is requested 200 ms after the refresh, not in the same pass.
                findViewById<CustomRefreshLayout>(R.id.refreshLayout).postDelayed({
                    webFragment.webView?.requestFocus()
                }, 200L)
            }
        })

        // init runs after the adapters and the load observer are in place.
        init()

    }

    override fun loadMore() {
        val postDetail = communityFeedItem?.let {
            // Asks for the next 10 entries after the last sort id the page adapter holds.
            RequestPostDetail(communityId,circleSortType,circleGroupType,circleId,it)
                .postDetailPage(articleId, 2, pageAdapter.lastCircleSortId, 10)
        }

        // When communityFeedItem is null, null is passed and no page parameters are built.
        commentViewModel.postDetail(postDetail)
    }

    override fun getHeadView() = headAdapter.getHeaderView(false)
    override fun getNormalCommentHeadView() = normalCommentHeadAdapter.getNormalCommentHeaderView(false)
    override fun getNormalCommentAdapter() = normalCommentAdapter
    override fun getPageAdapter() = pageAdapter
    override fun getFootView() = footAdapter.footerView
    override fun isRefreshEnable() = true
    override fun checkLike(callback: LikeCallback) {
        LikeCheckHelper.checkLike(this.activity, this.entrance, callback)
    }

    /**
     * commentItem must be non-null and carry a socialId, or the !! throws.
     */
    override fun onLoadRootNode(commentItem: CommentItem?, pageData: CommentData?) = RequestRootNode(communityId,circleSortType,circleGroupType,circleId)
        .getRootNode(commentItem?.socialId!!, commentItem.id, pageData?.maxSortId)

    override fun getPostId(): Long {
        // Joins the digits of the author id and the article id. For example, author 12 and article
        // 345 give 12345. With no author, only the article id remains.
        return ((communityFeedItem?.authorInfo?.id?.toString() ?: "") + articleId.toString()).toLong()
    }

    override fun init() {
        isService = true
        val baseWebView = findViewById<AllFutureWebView>(R.id.fly_web_view)
        initListener()
        bridgeManager = BridgeManager(
                baseWebView, webFragment
        )
        if(webFragment != null){
            // The page reaches the bridge as the JavaScript object "allhistory".
            webFragment.addJavascriptInterface(
                    bridgeManager,
                    "allhistory"
            )
        }
        initView()

        commentViewModel.commentOperateResult.observe(this, Observer {
            // Only results with operateCode 0 reach the login guide.
            if (it.operateCode != 0) {
                return@Observer
            }
            it?.bundle?.let { bundle ->
                bundle.getLong(PostCommentFactory.PARAM_POST_ID)?.let {
                    val thisArticleId = articleId
                    // Same key as getPostId. The login guide runs only when the posted id is
                    // nonzero and matches this article, entrance is non-empty, and the user is
                    // logged in.
                    if (it != 0L && it == ((communityFeedItem?.authorInfo?.id?.toString()
                                    ?: "") + thisArticleId.toString()).toLong() && !TextUtils.isEmpty(entrance)) {
                        if (!LoginManager.isLogin()) {
                            return@Observer
                        }
                        LoginGuideUtil.process(this@AllFutureH5ArticleActivity, null, entrance)
                    }
                }
            }
        })

        val bundle = intent?.extras

        val commentIdList = bundle?.getString(ARTICLE_JUMP_COMMENT_ID_LIST)
        collapseLevelBeyondCount = bundle?.getInt(ARTICLE_JUMP_COLLAPSE_REPLY_LIST) ?: ARTICLE_COLLAPSE_LEVEL

        // Reply tracking and the direct jump are set up only for a positive targetCommentId.
        targetCommentId?.takeIf { it > 0 }?.let {
            isRecordReplyExpand = true
            isDirectJumpToSpecifiedReply = true
            // The comma-separated ids are reversed, so "3,7,9" becomes [9,7,3].
            targetIdList = commentIdList?.split(",")?.map { it.toLong() }?.reversed()

            // Elvis binds tighter than !in, so a null targetReplyId is tested as 0. The jump runs
            // only when that reply id appears in the list.
            if(targetIdList.isNullOrEmpty() || targetReplyId ?: 0L !in targetIdList!!){
                return@let
            }

            targetIdList?.takeIf { it.isNotEmpty() }?.let {
                jumpToSpecifiedReply()
            }
        }
    }
}

/*
 * Hosts a web detail page for an activity, expert, guess, circle or vote inside one vertical
 * RecyclerView of stacked groups: an optional native header, the web fragment, then native hot and
 * normal comment groups, plus a footer for activities. initView parses the url, fills headerData
 * through buildHeader and builds the list. initData then wires the ViewModel observers and asks
 * for the first comment page, and it reads the headerData that buildHeader filled. Results from
 * posting, deleting, liking, sharing and interest requests update the comment lists, the counters
 * and the web page through JS. EventBus events from other screens add or remove replies and
 * trigger reloads, and the bottom bar is chosen from headerData and productData.
 */
package com.brimemex.future.activity.detail

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.ToastUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.bubble.BubblePopupWindow
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.common.bridge.EventFactory
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.viewmodel.DetailViewModel
import com.brimemex.future.activity.payment.PaymentViewModel
import com.brimemex.future.activity.payment.ProductHelper
import com.brimemex.future.activity.payment.ProductSelectFragment
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductInfo
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.SkuStockInfo
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.publish.bean.SourceParams
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.getAvailableMenCount
import com.brimemex.future.marble.common.beanhelper.getAvailableSecretCount
import com.brimemex.future.marble.common.beanhelper.getAvailableWomenCount
import com.brimemex.future.marble.common.beanhelper.maxUserLimited
import com.brimemex.future.marble.common.beanhelper.merchantSelfEvent
import com.brimemex.future.marble.common.beanhelper.showSale
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.BaseCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NestedActionListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.GlobalBridgeManager
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import com.brimemex.future.marble.moudle.allFuture.report.bean.getModuleId
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.DeleteListener
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.ShareFuncFactory
import com.brimemex.future.marble.moudle.allFuture.share.post.PostCreateActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import com.gartanex.easeim.EaseImHelper
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.SelectFriendFragment
import com.gartanex.easeim.session.friend.bean.ACTION_TYPE_SEND_ACT
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_detail_h5.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/*
 * 活动页/专家页/圈子页H5容器
 */
class H5DetailActivity : FutureSupportActivity(),
    ShareEventFactory.ShareButton,  ActivityStarter,
    H5ActivityInterface ,ProductSharer{



    /**
     * Ordered list of one-view groups shown in content_rec. buildHeader puts a header at index 0
     * only when useLocalHeader is on, and the web page comes next. That is why comment positions
     * below are written as "2 if useLocalHeader else 1".
     */
    val adapterGroup = RecyclerGroupAdapter()

    /**
     * Taken from the layout by id in initView. loadUrl, reload, evaluateJs and the
     * scroll-to-comment layout listener all need it to be set by then.
     */
    lateinit var webFragment: AllFutureWebFragment

    /**
     * Share payload used by showSharePanel and by the post-share option. showSharePanel asserts it
     * is non-null.
     */
    private var shareData: ShareByWeb? = null
    /**
     * Product and SKU data for sale events. It is filled either by paymentVieModel.productInfoData
     * or by the web page through showSaleBottomBar, and it is read by the sale bars and by
     * ProductSelectFragment.
     */
    private var productData: ProductResult? = null
    /**
     * Registration choices that showProductSelect builds from headerData on its first call. Later
     * calls reuse this object without rebuilding it.
     */
    private var regProductData: ProductResult? = null
    /**
     * Created on first use with this activity as both context and starter. Its choice listener is
     * set near the end of initView.
     */
    val sharer: Sharer by lazy { Sharer(this, this) }

    private var topbarRightImage2: ImageView? = null
    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    var normalCommentAdapter: RecyclerOneViewAdapter? = null
    var normalCommentSubAdapter: NormalCommentAdapter? = null
    /**
     * A single touch listener added to both the hot and the normal comment RecyclerViews.
     */
    private val commentItemListener = CommentItemListener(this)
    var hotCommentSubAdapter: HotCommentAdapter? = null
    lateinit var commentViewModel: CommentViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    lateinit var reportViewModel: ReportSpecialActionViewModel
    lateinit var activityViewModel: PublishedActivityViewModel
    lateinit var detailShareViewModel: DetailViewModel
    lateinit var shortDialog: PostCommentDialog
    /**
     * Stays uninitialized when a response has no hot comments, because initHotComments returns
     * early. For that reason every reader checks isInitialized first. hotCommentAdapter and
     * hotCommentSubAdapter are assigned in the same call, so they exist exactly when this list
     * does.
     */
    lateinit var hotComments: MutableList<CommentItem>
    /**
     * The same list object is handed to normalCommentSubAdapter. Local adds and removes here are
     * therefore followed by notify calls instead of a new data set.
     */
    lateinit var normalComments: MutableList<CommentItem>
    /**
     * Built on the first requestNativeData call and then reused. The sort toggle flips its isDesc,
     * and insertComment reads isDesc and count to decide where a new comment goes.
     */
    lateinit var commentRequest: CommentRequest
    /**
     * Cursor passed as from when more comments are loaded. Every refresh in requestNativeData
     * resets it to 0.
     */
    var commentFromId: Long = 0
    /**
     * Status bar height in pixels, set in initView. Scrolls subtract it together with 44dp so that
     * a section lands just under the top bar.
     */
    var topInset: Int = 0
    /**
     * Running sum of every dy that content_rec reports. Scrolling up lowers it again, so the title
     * can switch back once it falls below the 80dp threshold.
     */
    var pageScrollY: Int = 0
    val eventViewModel: EventViewModel by lazy {
        ViewModelProvider(this).get(EventViewModel::class.java)
    }

    private val paymentVieModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    private var activityItem: FeedItemEx? = null
    var communityFeedItem: CommunityFeedItem? = null
    private var headerData: EventItem? = null
    var commenData: CommentResponse? = null
    /**
     * Started at most once, by updateSingleRegisterBtn, and cancelled only in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    private var webCallback: ((Any) -> Unit)? = null

    var webUrl: String? = null
    /**
     * Read from the url's id query parameter in initView and replaced by reQueryNativeData.
     * Comment requests and share and report calls all use it.
     */
    var socialId: Long = 0
    /**
     * Overwritten in initView by getSocialType. The initial value only applies before that point.
     */
    var socialType: String = "event"
    var entrance: String = "SOCIAL"

    /**
     * 顶部title颜色
     */
    private var isWhiteTitle = true
    /**
     * Set by showBottomBar from the web content. When true, transTitle draws black icons and title
     * over the transparent bar instead of white ones.
     */
    private var inverseColor = false

    private var isAuditStatus = false
    /**
     * Passed to deletePublishedActivity when the author deletes the activity.
     */
    var auditStatus: String = "AGREE"

    private var isListPage = false
    private var scrollToComment = false
    /**
     * Set to true by reQueryNativeData once the lower groups have been removed.
     */
    var reQueryComments = false

    /**
     * Layout choices for showBottomBarBtn. SINGLE is one wide button, DOUBLE_S is two separate
     * buttons in double_btn_area_sep, and DOUBLE is the two priced halves in double_btn_area.
     */
    private val BOTTOM_BTN_SINGLE = 1
    private val BOTTOM_BTN_DOUBLE_S = 2
    private val BOTTOM_BTN_DOUBLE = 3


    /**
     * 是否使用native方式
     */
    var useLocalHeader = false
    /**
     * Runs for every new instance, before any page loads. It registers EventFactory with the
     * global bridge for the web actions session, map, interested, tel and signUp.
     */
    init {
        GlobalBridgeManager.INSTANCE.addFactory(EventFactory::class.java, "session", "map", "interested", "tel","signUp")

    }

    /**
     * Removes a top-level comment from every list that holds it. The hot list only breaks on a
     * hit, so a comment shown in both sections is removed from both. Each hit lowers that
     * section's count by the comment plus its replies: a comment with 3 replies takes 4 off the
     * count.
     */
    private fun removeComment(commentId: Long) {
        if (this::hotComments.isInitialized) {
            val iterator = hotComments.iterator()
            var index = 0
            while (iterator.hasNext()) {
                if (iterator.next().id == commentId) {
                    // The item is read by index before iterator.remove so that its replyNum is
                    // still available. The separate index follows the iterator because the
                    // iterator does not report its position.
                    val item = hotComments[index]
                    iterator.remove()
                    hotCommentSubAdapter?.notifyItemRemoved(index)
                    updateCommentCount(true, -item.replyNum - 1)
                    break
                }
                index++
            }
        }
        if (this::normalComments.isInitialized) {
            val iterator = normalComments.iterator()
            var index = 0
            while (iterator.hasNext()) {
                if (iterator.next().id == commentId) {
                    val item = normalComments[index]
                    iterator.remove()
                    normalCommentSubAdapter?.notifyItemRemoved(index)
                    updateCommentCount(false, -item.replyNum - 1)
                    return
                }
                index++
            }
        }
    }

    /**
     * A reply whose id equals its root is the root itself, so it is passed to removeComment, which
     * also adjusts the section counts. Otherwise only the root's reply preview and replyNum
     * change, in both lists. Whenever a list is initialized, its sub adapter is asserted non-null.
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
     * Finds the root by id and deletes the reply from its preview list. If the reply is not in
     * that preview, nothing changes, including replyNum, because the decrement only happens on a
     * hit. replyNum never drops below 0, and only the root's row is redrawn.
     */
    private fun removeReplyComment(
        comments: List<CommentItem>,
        adapter: BaseCommentAdapter,
        rootId: Long,
        replyId: Long
    ) {
        comments.forEachIndexed { index, comment ->
            if (comment.id == rootId) {
                val item = comments[index]
                val replyIndex = item.replyComments.indexOfFirst { reply -> reply.id == replyId }
                if (replyIndex >= 0) {
                    item.replyNum = (item.replyNum - 1).coerceAtLeast(0)
                    item.replyComments.removeAt(replyIndex)
                    adapter.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * 根据页面路径判断社交类型
     */
    private fun getSocialType(path: String): String {
        // Substrings are checked in a fixed order, so a path containing both "expert" and "circle"
        // gives "expert". Any unmatched path gives "activity", and that includes the "event"
        // fallback used when the Uri has no path.
        return when {
            path.contains("expert") -> "expert"
            path.contains("guess") -> "guess"
            path.contains("circle") -> "circle"
            path.contains("vote") -> "vote"
            else -> "activity"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Draws the page under a transparent status bar. topInset keeps its height so that later
        // scrolls and the title can allow for it.
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        topInset = getStatusBarHeight()
        val content_rec: RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
        content_rec.layoutManager = LinearLayoutManager(this)
        content_rec.adapter = adapterGroup
        content_rec.addItemDecoration(SimpleSpaceItemDecoration(8f))
        // Adds an elastic over-scroll effect at the top and bottom edges of the vertical list.
        OverScrollDecoratorHelper.setUpOverScroll(content_rec, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // A missing url extra becomes an empty string, so the Uri below is still parsed.
        webUrl = intent.getStringExtra("url") ?: ""
        val uri = Uri.parse(webUrl)
        // The url must carry a numeric id query parameter. A missing one fails the !! and a
        // non-numeric one fails toLong, and either way the activity throws during creation.
        socialId = uri.getQueryParameter("id")!!.toLong()
        socialType = getSocialType(uri.path ?: "event")
        // Must run before the bottom bar check below and before initData, because both read the
        // headerData it fills.
        buildHeader()

        // The event bottom bar shows when there is header data and the item is not on sale.
        if(headerData != null && !headerData!!.showSale()){
            // Events that are on sale get their bar later, from the productInfoData observer in
            // initData, once product info has arrived.
            showEventBottomBar()
        }

        // actionStartDetailWithInfo and actionStartDetailWithEvent set this flag. When it is true,
        // the registration flow starts at once, using the headerData that buildHeader just parsed.
        val jumpToPayFlag = intent.getBooleanExtra("intent_param_4", false)
        if(jumpToPayFlag){
            doAction()
        }

        // The web group is added after the optional header, so it sits at index 1 with a local
        // header and at index 0 without one.
        webAdapter = RecyclerOneViewAdapter(content_rec, R.layout.allfuture_item_web_fragment)
        adapterGroup.add(webAdapter)
        webFragment = supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment

        webFragment.loadUrl(webUrl!!)
        val isAnchorComment = uri.getQueryParameter("isAnchorComment")
        if(isAnchorComment != null) {
            // Any positive value, such as "1", turns on scroll-to-comments in initNormalComments.
            // "0" leaves it off, and a value that is not a number throws.
            scrollToComment = if (isAnchorComment.toInt() > 0) true else false
        }

        initTopbar()

        // The retry button undoes showNetError: it hides the error view, shows the web view again
        // and reloads the page.
        findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            webFragment.webView?.visibility = View.VISIBLE
            webFragment.reload()
        }

        // Needs isListPage and isAuditStatus to be settled already, because they decide whether
        // load-more is enabled.
        initRefreshLayout()

        content_rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only activity pages switch the title. At 80dp of accumulated scroll or more the
                // bar turns white, and below that it goes transparent again. For example, two 50dp
                // downward scrolls add up to 100dp, so whiteTitle runs, and it returns early on
                // every later event while the bar is already white.
                pageScrollY += dy
                if (socialType == "activity") {
                    if (pageScrollY >= ResUtils.dp2px(80F)) {
                        whiteTitle()
                    } else {
                        //使用透明
                        transTitle()
                    }
                }
            }
        })

        // Called with the share option the user picked. The poster option opens
        // SharePosterFragment over fragment_container with the event. The private-chat option
        // opens friend selection and passes the event under the EVENT_ITEM key. Both options need
        // headerData and do nothing while it is null.
        sharer.listener = {
            if(it is PostFactory){
                headerData?.let{

                    findViewById<FragmentContainerView>(R.id.fragment_container).visibility = View.VISIBLE
                    extraTransaction()
                            .setCustomAnimations(R.anim.v_fragment_enter,
                                    R.anim.v_fragment_pop_exit,
                                    R.anim.v_fragment_pop_enter,
                                    R.anim.v_fragment_exit)
                            .loadRootFragment(com.gartanex.easeim.R.id.fragment_container, SharePosterFragment.newInstance(it))
                }

            }else if(it is IMFactory){ // 私聊
                headerData?.let{
                    findViewById<FragmentContainerView>(R.id.fragment_container).visibility = View.VISIBLE
                    val map = HashMap<String, Any>()
                    map["EVENT_ITEM"] = it
                    ContainerActivity.toSelectFriend(context, SelectFriendFragment.TYPE_RECENT, SelectFriendFragment.CHOOSE_TYPE_SINGLE, SelectFriendIntent(ACTION_TYPE_SEND_ACT, map))
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy. The two @Subscribe onEvent methods
        // receive the refresh and comment-change events.
        EventBus.getDefault().register(this)
        detailShareViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)

        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)

        socialViewModel = ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)

        reportViewModel = ViewModelProvider(this).get(ReportSpecialActionViewModel::class.java)

        activityViewModel = ViewModelProvider(this).get(PublishedActivityViewModel::class.java)

        // A posted comment is inserted and then the dialog is dismissed. shortDialog must already
        // have been created by showCommentDialog, otherwise reading the lateinit throws.
        commentViewModel.postedLiveData.observe(this, Observer {
            insertComment(it)
            shortDialog.dismissAllowingStateLoss()
            AHToastUtils.showToast(getString(R.string.comment_success))
            LoadingHelper.cancel()
        })
        // A reply posted to a circle comes back as a CommentCircle. It is converted to a
        // CommentItem, tagged with this page's socialId and wrapped with no target, so
        // insertComment takes the top-level path.
        commentViewModel.postCircleResponseLiveData.observe(this, Observer<CommentCircle> {
            val comment = it.convertToComment()
            comment.socialId = socialId
            val item = PostCommentResultData(null, comment)
            insertComment(item)
            shortDialog.dismissAllowingStateLoss()
            AHToastUtils.showToast(getString(R.string.comment_success))
            LoadingHelper.cancel()
        })
        // Posting failures and comment-load failures share the same observer.
        commentViewModel.postError.observe(this, LoadingCancelObserver)

        commentViewModel.commentResponseLiveData.observe(this, CommentResponseObserver(this))
        commentViewModel.commentResponseErrorLiveData.observe(this, LoadingCancelObserver)
        // If the deleted circle id is the open feed item, the page closes. Any other id is a
        // top-level comment and is removed from the lists. showDeleteDialog sends both kinds of
        // deletion through deleteCircle.
        commentViewModel.deleteCircleResponseLiveData.observe(this, Observer {
            if (it == communityFeedItem?.id) {
                finish()
            } else {
                removeComment(it)
            }
        })

        commentViewModel.deleteCommentResponseLiveData.observe(this, Observer {
            removeComment(it)
        })


        // The first element of the pair tells the two calls apart: like passes the feed item and
        // transmit passes null. A like result stores the returned count as likeNum, redraws the
        // like bar, broadcasts it and tells the web page. A transmit result is broadcast as a
        // share action carrying the count.
        socialViewModel.result.observe(this,
                Observer {
                    if (it.first is CommunityFeedItem) {
                        communityFeedItem!!.likeNum = it.second
                        initLikeBar()
                        likeStateChange()
                        // The JSON is escaped because it is embedded in a single-quoted JS string
                        // passed to detailSpecialAction.
                        webFragment.evaluateJs("detailSpecialAction('star','${StringUtils.escapeJSON(JSONObject().apply {
                            put("isLike", communityFeedItem!!.isLike)
                            put("socialId", socialId)
                            put("socialType", socialType)
                        }.toJSONString())}')")
                    } else if (it.first == null && communityFeedItem != null) {

                        EventBus.getDefault().post(UserActionEvent().apply {
                            actionType = "share"
                            targetId = communityFeedItem!!.id
                            actionResult = it.second
                        })
                    }
                })

        // The page closes when the deleted id matches the open activity or the open feed item.
        // Other ids are ignored here.
        activityViewModel.deleteSuccessId.observe(this, Observer {
            if (socialType == "activity" && it == activityItem?.id) {
                finish()
                return@Observer
            }
            if (it == communityFeedItem?.id) {
                finish()
            }
        })

        // Product info is requested only when headerData says the event is on sale. The observer
        // below then stores the result and rebuilds the bottom bar with it.
        headerData?.let { if (it.showSale()) {paymentVieModel.getProductInfo(headerData!!.id)} }
        paymentVieModel.productInfoData.observe(this, Observer {
                    productData = it
            showEventBottomBar()
                })

        // Opens the registration form in place of the current fragment, passing the pair's two
        // values. headerData must be non-null at this point.
        detailShareViewModel.subscribe(this, Observer {
            startWithPop(EditRegistryFragment.newInstance(headerData!!.registrationFormId, it.first, headerData!!.id, it.second))
        })

        // Stores the new interest state on headerData and swaps the heart icon to red or black to
        // match it.
        eventViewModel.interestedInLiveData.observe(this, Observer {
            headerData!!.hasInterested = it.second
            findViewById<TextView>(R.id.text_wanna_go_activity).setCompoundDrawablesWithIntrinsicBounds(0, if (it.second) R.drawable.icon_activity_red_heart_72 else R.drawable.icon_activity_black_heart_72, 0, 0)
        })

        eventViewModel.interestedInErrorLiveData.observe(this, RequestFailedObserver)

        // First comment load, including hot comments. notifyH5LoadFinish requests the same refresh
        // again after the web page finishes loading.
        requestNativeData(true)
    }

    private fun initTopbar() {
        findViewById<TopbarLayout>(R.id.topbar).setRightImage(resources.getDrawable(R.drawable.icon_share_white, theme))
        // Activity and list pages start with a transparent title over the header, and all other
        // pages start white.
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
                // Sharing needs headerData; tapping before it is loaded does nothing.
                headerData?.let { sharer.doShare(it.id, "EVENT") }
            }
        })
    }

    private fun buildHeader() {
        // Reads intent_param_3. Only when it is set, and not in audit, is a header slot inserted
        // at index 0 and filled by DetailHeaderFragment from the intent_param_1 JSON and the
        // intent_param_2 id. Without intent_param_1, headerData stays null, and the bar and share
        // code that checks it skips its work.
        val intent = this.intent
        useLocalHeader = intent.getBooleanExtra("intent_param_3", false)
        if (useLocalHeader && !isAuditStatus) {
            adapterGroup.add(RecyclerOneViewAdapter(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), R.layout.h5_detail_header_fragment_container), 0)
            val headerJson = intent.getStringExtra("intent_param_1")
            val eventId = intent.getLongExtra("intent_param_2", 0)
            headerData = if (headerJson == null) null else JSONObject.parseObject(headerJson, EventItem::class.java)
            val headerFragment = supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment
            headerFragment.loadHeader(eventId, headerData)
        }
    }

    /***************
     * 分享功能ui
     */
    private fun showSharePanel(showDelete: Boolean) {
        // The share-click report for activities asserts that activityItem is non-null.
        if (socialType == "activity" && !isListPage && !isAuditStatus) {
            Report.addAction("activeDetail", "shareclick",
                KV("tagID",CollectionUtils.list2String(activityItem!!.relatedCommonTagIds)),
                KV("activeID",activityItem!!.id.toString()))
        }
        // The share media is built from the web-provided shareData, which must be set before the
        // panel opens.
        val action = ShareAction(ShareEventFactory.getShareMedia(shareData!!))
        if (socialType == "activity"){
            action.shareMedia?.run {
                if (miniProgramId.isNullOrEmpty()){
                    miniProgramId = "YOUR_MINI_PROGRAM_ID"
                }
                if (miniProgramPage.isNullOrEmpty()){
                    miniProgramPage = "pages/activity-detail/activity-detail?id=${activityItem?.id}"
                }
            }

        }
        // After a successful share, a transmit is recorded for the feed item. A second transmit is
        // recorded for the activity, but only when a feed item is also present, because that call
        // sits inside the feed item's let. Both calls pass null as the first argument, so the
        // result observer in initData treats them as share counts.
        action.setCallBack(object : DefaultShareListener(){
            override fun onSuccess(platformType: PlatformType?) {
                communityFeedItem?.let {
                    socialViewModel.transmit(null, SocialBehaviorRequest().apply {
                        this.action = "TRANSMIT"
                        operation = false
                        socialId = communityFeedItem!!.id
                        socialType = communityFeedItem!!.socialType
                        userId = UserManager.getInstance().userInfoNative.id
                        toUserId = communityFeedItem!!.authorInfo.id
                    })
                    activityItem?.let {
                        socialViewModel.transmit(null, SocialBehaviorRequest().apply {
                            this.action = "TRANSMIT"
                            operation = false
                            socialId = activityItem!!.id
                            socialType = "activity"
                            userId = UserManager.getInstance().userInfoNative.id
                            toUserId = activityItem!!.creator.id
                        })
                    }
                }

            }
        })
        // Builds the share panel for this social type, with "board" on list pages and "detail"
        // elsewhere. The post option opens PostCreateActivity for the activity. A share function
        // raises both share counters by one locally, treating blank as 0: a blank counter becomes
        // "1" and "7" becomes "8".
        FuncBuilder(this)
            .addShareGroupBySocialType(action, socialType, if (isListPage) "board" else "detail", null)
            .setClickListener {
                when (it) {
                    is PostFactory -> {
                        activityItem?.let { activity ->
                            PostCreateActivity.actionStart(this, activity, shareData!!)
                        }
                    }
                    is ShareFuncFactory -> {
                        val tvShareNum = findViewById<TextView>(R.id.tv_share_num)
                        val shareNum = if (TextUtils.isEmpty(tvShareNum.text)) 0 else Integer.parseInt(tvShareNum.text.toString())
                        tvShareNum.text = (shareNum + 1).toString()
                        findViewById<TextView>(R.id.tv_share_num_activity).text = (shareNum + 1).toString()
                    }
                }
            }
            .apply {
                // Delete and report are offered only when showDelete is true. The author gets
                // delete, which leads to the root delete dialog, and everyone else gets report
                // with the detail title.
                if (showDelete) {
                    if (checkAuthorIsMe()) {
                        addDelete(getModuleId(socialType), socialId, object : DeleteListener {
                            override fun deleteAction() {
                                doDelete()
                            }
                        }, null, null)
                    } else {
                        addReport(getModuleId(socialType), socialId, getDetailReportDataTitle(), null, null)
                    }
                }
            }
            .open()
    }

    /**
     * Returns "name:title", giving "name:" when the title is null. It returns null when the
     * matching item for this social type is not loaded.
     */
    private fun getDetailReportDataTitle():String?{
        if (socialType == "activity"){
            activityItem?.run {
                return "${creator?.name}:${title?:""}"
            }
        }else{
            communityFeedItem?.run {
                return "${authorInfo.username}:${title?:""}"
            }
        }
        return null
    }

   /**
    *是否是自己，是自己才可以删除
    */
    private fun checkAuthorIsMe(): Boolean {
        // Returns false when the user is not logged in. Activities compare the user id with the
        // creator id, and other types compare it with the feed author id. With no loaded item, the
        // result is false.
        if (!UserManager.getInstance().isLogin) {
            return false
        }
        if (socialType == "activity") {
            if (activityItem != null) {
                val userManager = UserManager.getInstance()
                val mineUserId = userManager.userInfoNative.id
                val creatorId: Long? = activityItem?.creator?.id
                return mineUserId == creatorId
            }
        } else if (communityFeedItem != null) {
            val userManager = UserManager.getInstance()
            val mineUserId = userManager.userInfoNative.id
            val authorId: Long? = communityFeedItem?.authorInfo?.id
            return mineUserId == authorId
        }
        return false
    }

    private fun doDelete() {
        // Opens the root delete dialog. On confirm it deletes the activity or the circle, and the
        // delete observers then close the page.
        showDeleteDialog(null, true)
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh is always off. Load-more is disabled on list and audit pages; elsewhere
        // it continues from commentFromId without hot comments.
        val refreshLayout = findViewById<CustomRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(false)
        if (isListPage || isAuditStatus) {
            refreshLayout.setEnableLoadMore(false)
        } else {
            refreshLayout.setOnLoadMoreListener {  requestNativeData(false, false, commentFromId) }
        }
    }
    /****************
     * 评论相关
     */
    private fun requestNativeData(isRefresh: Boolean, onlyNormal: Boolean = false, _id: Long = 0) {
        // The request is built once with a page size of 20, newest first. The socialId and
        // socialType are copied again on every call.
        if (!::commentRequest.isInitialized) {
            commentRequest = CommentRequest().apply {
                count = 20
                socialId = this@H5DetailActivity.socialId
                socialType = this@H5DetailActivity.socialType
                isDesc = true
            }
        }
        commentRequest.apply {
            socialId = this@H5DetailActivity.socialId
            socialType = this@H5DetailActivity.socialType
            // Hot comments are asked for only on a full refresh that is not onlyNormal. Load-more
            // turns them off and continues from _id instead of 0.
            isNeedHotComment = !onlyNormal
            if (isRefresh) {
                from = 0
                commentFromId = 0
            } else {
                isNeedHotComment = false
                from = _id
            }
            // The shared request object itself is sent, so the sort order and cursor are whatever
            // was last set here or by the sort toggle.
            commentViewModel.getComments(this)
        }
    }

    fun initHotComments(data: CommentResponse) {
        // An empty or null hot list adds no group and leaves hotComments uninitialized.
        if (data.hotComments.isNullOrEmpty()) return
        hotComments = data.hotComments
        hotCommentAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec) as RecyclerViewForWebHorizontalScroll, R.layout.allfuture_comment_comments)
        // Inserted right after the web page, at index 2 with a local header and index 1 without.
        adapterGroup.add(hotCommentAdapter as RecyclerAdapter<*>?, if (useLocalHeader) 2 else 1)

        val title = hotCommentAdapter!!.findViewById(R.id.type_title) as TextView
        val commentCount = hotCommentAdapter!!.findViewById(R.id.comment_count) as TextView
        val commentSort = hotCommentAdapter!!.findViewById(R.id.comment_order) as TextView
        val commentAvator = hotCommentAdapter!!.findViewById(R.id.my_avatar) as ImageView
        val commentBar = hotCommentAdapter!!.findViewById(R.id.comment_bar) as TextView
        // The hot section hides the avatar and the "write a comment" bar, which appear only in the
        // normal section.
        commentAvator.visibility = View.GONE
        commentBar.visibility = View.GONE

        title.text = ResUtils.getString(R.string.all_future_hot_comments)
        commentSort.visibility = View.GONE
        // The count label shows "(n)" and is blank at zero: a count of 12 shows "(12)", and 0
        // shows nothing.
        commentCount.text = if (data.hotCommentCount > 0) "(${data.hotCommentCount})" else ""

        val rvComment = hotCommentAdapter!!.findViewById(R.id.rv_comments) as RecyclerView
        rvComment.layoutManager = LinearLayoutManager(this)
        // This subclass reports a show action each time a hot comment row is bound.
        hotCommentSubAdapter = object : HotCommentAdapter(data.hotComments) {
            override fun convert(helper: BaseViewHolder, item: CommentItem) {
                super.convert(helper, item)
                Report.addAction("comment", "show", KV("position", getCommentRecordPosition()), KV("commentID", item!!.id.toString()))
            }
        }
        rvComment.adapter = hotCommentSubAdapter
        rvComment.addOnItemTouchListener(commentItemListener)
        hotCommentSubAdapter!!.bindToRecyclerView(rvComment)
    }

    /**
     * Adds delta to the stored response count, clamps it at 0 and redraws the label. For example,
     * a count of 2 with delta -4 becomes 0 and the label turns blank. The normal branch also
     * refreshes both bottom bar comment numbers. commenData must already hold a response, and the
     * hot branch needs hotCommentAdapter, which exists only when hot comments were shown.
     */
    private fun updateCommentCount(hot: Boolean, delta: Int) {
        if (hot) {
            val tv = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
            commenData!!.hotCommentCount = (commenData!!.hotCommentCount + delta).coerceAtLeast(0)
            tv.text = if (commenData!!.hotCommentCount > 0) "(${commenData!!.hotCommentCount})" else ""
        } else {
            val tv = normalCommentAdapter!!.findViewById(R.id.comment_count) as TextView
            commenData!!.allCommentCount = (commenData!!.allCommentCount + delta).coerceAtLeast(0)
            tv.text = if (commenData!!.allCommentCount > 0) "(${commenData!!.allCommentCount})" else ""
            findViewById<TextView>(R.id.tv_comment_num).text = (commenData!!.allCommentCount.takeIf { it > 0 } ?: "").toString()
            findViewById<TextView>(R.id.tv_comment_num_activity).text = (commenData!!.allCommentCount.takeIf { it > 0 } ?: "").toString()
        }
    }

    /**
     * Result callbacks for the comment dialog. They show a toast and report success with the new
     * comment id, or failure with the message.
     */
    val postCommentDialogListener = object : PostCommentDialogListener(this) {
        override fun onSucceed(comment: CommentItem) {
            ToastUtils.show(R.string.all_future_success)
            Report.addAction("comment", "commentsuc",
                    KV("position", "$socialType$socialId"),
                    KV("commentID", comment.id.toString()))
        }

        override fun onFailed(message: String) {
            ToastUtils.show(message)
            Report.addAction("comment", "commentfailure",
                    KV("failurereason", message))
        }
    }

    fun initNormalComments(data: CommentResponse) {
        // normalCommentAdapter must be assigned before this call. The list assigned here is the
        // same object passed to the sub adapter below.
        normalComments = data.comments

        // 普通评论内容
        // 评论标题
        val comment_header_title: TextView = normalCommentAdapter!!.findViewById(R.id.type_title)
        // 评论数量
        val selectionAllCount: TextView = normalCommentAdapter!!.findViewById(R.id.comment_count)
        // 倒叙
        val selectionAllCountTxt: TextView = normalCommentAdapter!!.findViewById(R.id.comment_order)
        // 我的头像
        val myPortraitImg: ImageView = normalCommentAdapter!!.findViewById(R.id.my_avatar)
        // 点击评论
        val commentBar: TextView = normalCommentAdapter!!.findViewById(R.id.comment_bar)

        // 评论标题
        comment_header_title.setText(ResUtils.getString(R.string.all_future_all_comments))
        // 评论数量
        selectionAllCount.setText(if (data.allCommentCount > 0) "(" + data.allCommentCount + ")" else "")
        // 评论模块：排序视图
        if (data.allCommentCount < 5) {
            // Sorting is hidden when there are fewer than 5 comments: 4 comments show no toggle,
            // and 5 do.
            selectionAllCountTxt.setVisibility(View.GONE)
        }
        // 底部评论数量
        (findViewById(R.id.tv_comment_num) as TextView).setText(if (data.allCommentCount <= 0) "" else data.allCommentCount.toString())
        (findViewById(R.id.tv_comment_num_activity) as TextView).setText(if (data.allCommentCount <= 0) "" else data.allCommentCount.toString())
        (findViewById(R.id.tv_share_num) as TextView).setText(if (data.transmitNum <= 0) "" else data.transmitNum.toString())
        (findViewById(R.id.tv_share_num_activity) as TextView).setText(if (data.transmitNum <= 0) "" else data.transmitNum.toString())
        // 我的头像
        GlideApp.with(this)
                .load(UserManager.getInstance().userInfoNative?.avatar)
                .placeholder(R.drawable.community_default_head_icon)
                .into(myPortraitImg)

        // 点击评论区域
        commentBar.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showCommentDialog()
            }

        })

        // 倒叙、正序
        selectionAllCountTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    // The label first shows the order the list is about to switch to. Then isDesc
                    // flips, and only normal comments are fetched again from the start behind a
                    // loading dialog.
                    if (commentRequest.isDesc) {
                        selectionAllCountTxt.setText(R.string.all_future_time_asc)
                        selectionAllCountTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_positive_order, 0)
                    } else {
                        selectionAllCountTxt.setText(R.string.all_future_time_des)
                        selectionAllCountTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_negtive_order, 0)
                    }
                    commentRequest.isDesc = !commentRequest.isDesc
                    LoadingHelper.show()
                    requestNativeData(true, true)
            }

        })


        // 普通评论：内容视图
        val rvCommentList: RecyclerView = normalCommentAdapter!!.findViewById(R.id.rv_comments)
        rvCommentList.setLayoutManager(MyLinearLayoutManager(this))
        normalCommentSubAdapter = object : NormalCommentAdapter(data.comments) {
            override fun convert(helper: BaseViewHolder, item: CommentItem) {
                super.convert(helper, item)
                Report.addAction("comment", "show",
                        KV("position", getCommentRecordPosition()),
                        KV("commentID", item!!.id.toString()))
            }
        }
        // 普通评论：若无则显示空（状态）视图
        normalCommentSubAdapter!!.setEmptyView(R.layout.all_future_comment_empty_view, rvCommentList)

        // Tapping a nested reply opens CommentDetailActivity for that root comment on this page's
        // social id and type.
        normalCommentSubAdapter!!.nestedActionListener = (object : NestedActionListener {
            override fun gotoDetail(item: CommentItem) {
                CommentDetailActivity.actionStart(this@H5DetailActivity, socialId, socialType, item)
            }
        })

        rvCommentList.setAdapter(normalCommentSubAdapter)
        rvCommentList.addOnItemTouchListener(commentItemListener)
        // 评论 分隔线
        val color = ResUtils.getColor(R.color.color_EDEDED)
        // Thin EDEDED dividers, inset 60 on the start side, separate the normal comments.
        rvCommentList.addItemDecoration(SimpleLinearColorItemDecoration(1, 1, 0.5f, 60f, 0f, color))

        normalCommentSubAdapter!!.bindToRecyclerView(rvCommentList)

        // 底部
        if (socialType == "activity") {
            // A footer group is added after the comments only on activity pages.
            val recyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
            val adapter = RecyclerOneViewAdapter(recyclerView, R.layout.allfuture_h5_detail_footer)
            adapterGroup.add(adapter)
        }

        // 网页布局变化时自动滚动到评论区，用户触摸后不再自动滚动
        if (scrollToComment) {
            // Becomes true on the user's first touch-down, and from then on the automatic
            // scrolling below stops.
            var scrolled = false
            findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).onInterceptTouchListener = { event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    // Returning false lets the touch reach the list as usual, so only the flag
                    // changes.
                    scrolled = true
                }
                false
            }
            // Each layout change of the web view scrolls the comment section (index 2 or 1) back
            // to just under the top bar, 44dp plus the status bar. Web height changes during
            // loading would otherwise push it away.
            webFragment.webView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (scrolled) return
                    findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).scrollToTopPosition(if (useLocalHeader) 2 else 1, -ResUtils.dp2pxInOffset(44f) - topInset)
                }
            })

            // When there are no comments yet, the comment dialog opens right away.
            if (normalComments.isEmpty()) {
                showCommentDialog()
            }
        }
    }

    fun refreshNormalComments(data: CommentResponse) {
        normalComments = data.comments
        // The new list object replaces the old one. Later local inserts and removals work on this
        // list, and setNewData hands it to the adapter.
        normalCommentSubAdapter!!.setNewData(normalComments)
    }

    fun onMoreComments(data: List<CommentItem>?) {
        if (data == null || data.isEmpty()) {
            return
        }
        normalComments.addAll(data)
        // The inserted range starts at the old size: 20 shown plus 20 new inserts 20 rows starting
        // at position 20.
        normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - data.size, data.size)
    }

    private fun showCommentDialog() {
        // 点击评论统计
        Report.addAction("comment", "commentclick",
                KV("position", "${socialType}detail"),
                KV("detailID", getContentId()))
        val userInfo = UserManager.getInstance().userInfoNative
        val hava_show_complete_dialog = PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)
        // 未完善信息用户 点击评论时显示完善信息弹窗
        if (!userInfo.isInfoEdited && !hava_show_complete_dialog) {
            // Users who have never edited their profile first see the completion dialog, unless
            // the preference records that it was already shown. The comment dialog then opens when
            // that dialog is dismissed. This method only reads the preference.
            val completeInfoDialog = CompleteInfoDialog.newInstance()
            completeInfoDialog.listener = (object : CompleteInfoDialog.Companion.Listener {
                override fun onDismiss() {
                    shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
                    shortDialog.show(supportFragmentManager, "shortCommentDialog")
                }
            })
            completeInfoDialog.show(supportFragmentManager, "complete_info_dialog")
        } else {
            shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
            shortDialog.show(supportFragmentManager, "shortCommentDialog")
        }
    }

    /**
     * Returns the activity id if loaded, else the feed item id, else an empty string. It is used
     * in the comment-click report.
     */
    private fun  getContentId(): String {
        if(activityItem != null) {
            return activityItem!!.getId().toString()
        }
        if (communityFeedItem != null) {
            return communityFeedItem!!.getId().toString()
        }
        return ""
    }

    /**
     * If any row after the first is visible, the comment dialog opens. Otherwise the list jumps so
     * that position 1 sits at the top.
     */
    private fun  commentBtnAction() {
        val recyclerView:RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
        val linearLayoutHorizontalManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisible = linearLayoutHorizontalManager.findLastVisibleItemPosition()
        if (lastVisible > 0) {
            showCommentDialog()
            return
        }
        linearLayoutHorizontalManager.scrollToPositionWithOffset(1, 0)
    }

    /**
     * 白色title
     */
    private fun whiteTitle() {
        // Guard so that repeated scroll events above the threshold do not repaint the bar.
        if (isWhiteTitle) {
            return
        }
        isWhiteTitle = true
        //添加头部颜色过渡
        topbar.setBackgroundColor(0xFFFFFFFF.toInt())

        // -0x1000000 is the ARGB int 0xFF000000, opaque black, used for both the icons and the
        // title.
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(-0x1000000))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(-0x1000000))
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(-0x1000000)) }

        topbar.tv_mainTitle.setTextColor(-0x1000000)
        //修改状态栏颜色 img icon
        WindowUtils.setLightStatus(window)

        // The header shade behind the transparent title is hidden once the bar is white.
        header_shade.visibility = View.GONE
    }

    private fun transTitle() {
        // Has no guard, so it repaints on every scroll event below the threshold. It also switches
        // the status bar to dark mode to match.
        isWhiteTitle = false
        topbar.setBackgroundColor(0x0)
        // White by default, or black when the web page set inverseColor through showBottomBar.
        val mainColor = if (inverseColor) -0x1000000 else 0xffffffff.toInt()
        val colorList = ColorStateList.valueOf(mainColor)
        ImageViewCompat.setImageTintList(topbar.img_left, colorList)
        ImageViewCompat.setImageTintList(topbar.img_right, colorList)
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, colorList) }
        topbar.tv_mainTitle.setTextColor(mainColor)
        //修改状态栏颜色
        WindowUtils.setDarkStatus(window)
    }

    /**
     * 显示网络错误页并隐藏 webView
     */
    override fun showNetError() {
        // Swaps the web view for the error view. The refresh button set up in initView reverses
        // this.
        net_error.visibility = View.VISIBLE
        webFragment.webView?.visibility = View.GONE
    }

    /**
     * 根据H5的回调从中取出字段
     */
    override fun showBottomBar(data: JSONObject?) {
        // Only reads content.inverseColor from the web data, defaulting to false when content or
        // the flag is missing. The new value shows on the next transTitle call.
        if (data != null) {
            val dataBean = data.getJSONObject("content")
            inverseColor = dataBean?.getBoolean("inverseColor")
                ?: false
        }
    }

    /**
     * init点赞
     */
    private fun initLikeBar() {//赞
        // The click listener captures this object, so it keeps acting on it even if
        // communityFeedItem is replaced later.
        val communityFeedItem = communityFeedItem!!
        //赞的状态
        if (communityFeedItem.isLike) {
            bottom_icon_like.setImageResource(R.drawable.future_details_bottom_awesome_orange1)
            tv_like_num.setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
        } else {
            bottom_icon_like.setImageResource(R.drawable.future_details_bottom_awesome_gray1)
            tv_like_num.setTextColor(ResUtils.getColor(R.color.color_333333))
        }
        //赞的个数
        tv_like_num.text = if (communityFeedItem.likeNum <= 0) "" else communityFeedItem.likeNum.toString()
        //赞的点击事件
        bottom_icon_like.setOnClickListener {
            // Taps from users who are not logged in are ignored.
            if (!UserManager.getInstance().isLogin) {
                return@setOnClickListener
            }
            //赞的埋点上报
            if (communityFeedItem.socialType == "expert") {
                Report.addAction(
                    "expertdetail",
                    "supportclick",
                    KV("articleID", communityFeedItem.id.toString())
                )
            } else if (communityFeedItem.socialType == "circle") {
                Report.addAction(
                    "circledetail",
                    "supportclick",
                    KV("articleID", communityFeedItem.id.toString()), KV(
                        "circleID",
                        CollectionUtils.list2String(communityFeedItem.tags)
                    ), KV("location", "bottom")
                )
            } else if (communityFeedItem.socialType == "guess") {
                Report.addAction(
                    "guessdetailpage",
                    "supportclick",
                    KV("location", "bottom"),
                    KV("guessID", this.communityFeedItem!!.id.toString())
                )
            }
            //赞的请求事件
            socialViewModel.like(communityFeedItem,
                SocialBehaviorRequest().apply {
                    this.action = "LIKE"
                    // operation carries isLike as it was before the toggle. The local flag flips
                    // right after the request is sent, while likeNum waits for the result
                    // observer.
                    operation = communityFeedItem.isLike
                    socialId = this@H5DetailActivity.socialId
                    socialType = communityFeedItem.socialType
                    userId = UserManager.getInstance().userInfoNative.id
                    toUserId = communityFeedItem.authorInfo.id
                })
            communityFeedItem.isLike = !communityFeedItem.isLike
        }
    }

    /**
     * 插入评论
     */
    private fun insertComment(data: PostCommentResultData) {
        val target = data.target

        // A target means the comment is a reply. Replies to replies always, and any reply on
        // activity pages, go to parseAddReplyCommentAction and return without scrolling. Otherwise
        // a new top-level comment is placed first when the list is sorted newest-first.
        if (target != null && (target.commentLevel != 0 || socialType == "activity")) {
            parseAddReplyCommentAction(target.id, data.result)
            return
        } else {
            if (commentRequest.isDesc) {
                normalComments.add(0, data.result)
                normalCommentSubAdapter!!.notifyItemRangeInserted(0, 1)
            } else {
                val size2 = normalComments.size
                // In oldest-first order, the comment is appended only when fewer than count (20)
                // are loaded or load-more is off. With a full page and load-more on, it is not
                // added locally, yet the count still rises by one.
                if (size2 < commentRequest.count || !refreshLayout.isEnableLoadMore()) {
                    normalComments.add(data.result)
                    normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - 1, 1)
                }
            }
        }
        //滚动到评论区
        val scroll = content_rec
        // Scrolls so the comment section sits under the top bar, at index 2 with a local header
        // and 1 without.
        val position = if (useLocalHeader) 2 else 1
        scroll.scrollToTopPosition(
            position,
            -ResUtils.dp2pxInOffset(44F) - topInset
        )

        updateCommentCount(false, 1)
    }

    /**
     * Both lists are searched because the root may appear in each. Every hit adds the reply
     * preview, redraws that row and adds 1 to that section's count.
     */
    private fun parseAddReplyCommentAction(id: Long, comment: CommentItem) {
        if (this::hotComments.isInitialized) {
            for ((index, hotComment) in hotComments.withIndex()) {
                if (hotComment.id == id) {
                    insertReplyComment(hotComment, comment)
                    hotCommentSubAdapter!!.notifyItemChanged(index)
                    updateCommentCount(true, 1)
                    break
                }
            }
        }
        if (this::normalComments.isInitialized) {
            for ((index, normalComment) in normalComments.withIndex()) {
                if (normalComment.id == id) {
                    insertReplyComment(normalComment, comment)
                    normalCommentSubAdapter!!.notifyItemChanged(index)
                    updateCommentCount(false, 1)
                    break
                }

            }
        }
    }

    private fun getCommentRecordPosition(): String {
        return when (socialType) {
            "expert" -> ""
            "vote" -> ""
            "activity" -> ""
            "guess" -> ""
            else -> ""
        }
    }

    /**
     * replyNum always rises by one, but the reply is added at the front of the preview only while
     * fewer than three are shown. For example, with 3 shown and replyNum 5, replyNum becomes 6 and
     * the preview stays the same.
     */
    private fun insertReplyComment(parentComment: CommentItem, comment: CommentItem) {
        if (parentComment.replyComments == null) {
            parentComment.replyComments = ArrayList()
        }
        parentComment.replyNum = parentComment.replyNum + 1
        if (parentComment.replyComments!!.size < 3) {
            parentComment.replyComments!!.add(0, comment)
        }
    }

    // 弹出评论操作气泡（复制、删除、举报）
    internal fun bubbleCommentWindow(commentItem: CommentItem, isImage: Boolean, anchorView: View) {
        // Text comments get copy. Then comes delete when the comment allows it, otherwise report,
        // so the menu has one or two entries.
        val list = ArrayList<String>()

        if (!isImage) {
            list.add(ResUtils.getString(R.string.copy))
        }
        if (commentItem.isCanDelete) {
            list.add(ResUtils.getString(R.string.delete))
        } else {
            list.add(ResUtils.getString(R.string.report_report))
        }
        val topBar = IntArray(2)
        // The bubble is kept between the bottom of the top bar and the top of the bottom bar, both
        // measured in window coordinates.
        topbar.getLocationInWindow(topBar)
        val comment = IntArray(2)
        bottom_bar.getLocationInWindow(comment)
        // Highlights the pressed comment; the dismiss listener clears it.
        anchorView.setBackgroundResource(R.drawable.background_roundcorners_6dp_gray)

        val bubbleWindow: BubblePopupWindow = BubblePopupWindow(anchorView.context, anchorView)
        bubbleWindow
            .setTopBorderlinePosition(topBar[1] + topbar.measuredHeight)
            .setBottomBorderlinePosition(comment[1])
            .setContents(list)
            .setContentClickListener { position, content ->
                if (content == ResUtils.getString(R.string.copy)) {
                    // Copy assumes the anchor is a CardContentView and copies its original text,
                    // not what is displayed.
                    val commentOkView: CardContentView = anchorView as CardContentView
                    val view = commentOkView.originText
                    ClipboardUtils.setClipboardContent(view.toString())
                    bubbleWindow.dismiss()
                    AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess))
                } else if (content == ResUtils.getString(R.string.delete)) {
                    bubbleWindow.dismiss()
                    showDeleteDialog(commentItem, false)
                } else if (content == ResUtils.getString(R.string.report_report)) {
                    bubbleWindow.dismiss()
                    // Passes 20 for level-0 comments and 70 for replies, along with the comment id
                    // and its summary text.
                    ReportActivity.actionStart(
                        this,
                        if (commentItem.commentLevel == 0) 20 else 70,
                        commentItem.id, CommentHelper.getContentSummary(commentItem) ?: ""
                    )
                }

            }
            .setBubbleDismissListener { anchorView.setBackgroundResource(0) }
            .show(0)
    }

    private fun showDeleteDialog(commentItem: CommentItem?, isRoot: Boolean) {

        var content = getString(R.string.all_future_delete_confirm);

        // For the post itself, the stronger warning is shown whenever normal comments are loaded.
        // For a single comment, it is shown when that comment has replies.
        if (isRoot) {
            if (::normalComments.isInitialized && !normalComments.isNullOrEmpty()) {
                content = getString(R.string.all_future_delete_with_reply_confirm)
            }
        } else {
            if (commentItem != null && commentItem.replyNum > 0) {
                content = getString(R.string.all_future_delete_with_reply_confirm)
            }
        }

        CommonDialogFragment.CommonDialogBuilder()
            .setTitle(content)
            .setConfirmStr(ResUtils.getString(R.string.confirm))
            .setCancelStr(ResUtils.getString(R.string.cancel))
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    if (isRoot) {
                        // delete root
                        if (socialType == "activity") {
                            activityItem?.let {
                                activityViewModel.deletePublishedActivity(it.id, auditStatus, it.id, 0)
                            }
                        } else {
                            communityFeedItem?.let {
                                commentViewModel.deleteCircle(it.id)
                            }
                        }
                    } else {
                        // Replies (level > 0) go through deleteComment. Top-level comments go
                        // through deleteCircle, whose observer removes them from the lists.
                        if (commentItem!!.commentLevel > 0) {
                            commentViewModel.deleteComment(commentItem.id)
                        } else {
                            commentViewModel.deleteCircle(commentItem.id)
                        }
                    }
                }

                override fun onCancel() {}
            })
            .build().show(supportFragmentManager, "deleteDialog");
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A comment returned from PostCommentFragment is inserted exactly like one posted from the
        // dialog.
        val resultData: PostCommentResultData? =
            PostCommentFragment.getResultData(requestCode, resultCode, data)
        resultData?.apply {
            insertComment(resultData)
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Plays the left-in, right-out transition after the default back handling.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun showTitle(title: CharSequence?) {
        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(title)
    }

    override fun notifyH5LoadFinish() {
        // Without a native header, the web view takes focus once it has loaded.
        if (!useLocalHeader) {
            webFragment.webView?.requestFocus()
        }
        if (!isListPage && !isAuditStatus) {
            // Refreshes comments, with hot comments, unless this is a list or audit page.
            requestNativeData(true)
        }
    }

    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        // Reloads only while the activity is not resumed, meaning it is paused or in the
        // background.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            webFragment.reload()
        }
    }

    @Subscribe
    fun onEvent(action: CommentAction) {
        // Adds go through the reply path using the event's root id. Anything else is treated as a
        // removal of action.data.
        if (action.actionType == CommentAction.COMMENT_ACTION_ADD) {
            action.data?.apply {
                parseAddReplyCommentAction(action.rootId, this)
            }
        } else {
            removeSubComment(action.rootId, action.data.id)
        }
    }

    override fun onDestroy() {
        // Cancels the countdown, which otherwise keeps ticking every second.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    /**
     * The web page reports a like change, and the count moves one step in the same direction: true
     * with 10 gives 11, false with 10 gives 9. Params that are not Boolean, and any other action,
     * are ignored.
     */
    fun updateNative(action: String, params: Any?) {
        when (action) {
            "star" -> {
                params?.apply {
                    if (this is Boolean) {
                        communityFeedItem?.isLike = this
                        communityFeedItem?.likeNum = if (this) (communityFeedItem?.likeNum!! + 1) else communityFeedItem?.likeNum!! - 1
                        initLikeBar()
                        likeStateChange()
                    }
                }
            }
        }
    }


    /**
     * A cancel entry is added after the given items. Choosing type 0 opens that item's
     * broadcastUrl in the browser.
     */
    fun showActonSheet(list: List<H5BridgeOutPageItem>) {
        val actionSheetDialog =
            ActionSheetDialog.newInstance(list, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel)))
        actionSheetDialog.setListener(object : ActionSheetDialog.OnActionListener {
            override fun onAction(type: Int, index: Int) {
                if (type == 0) {
                    webFragment.openBrowser(list[index].broadcastUrl)
                }
            }

        })
        actionSheetDialog.show(supportFragmentManager, "")
    }

    /**
     * Broadcasts the feed item's like state and count so that other screens can update.
     */
    private fun likeStateChange() {
        communityFeedItem?.apply {
            val event = UserActionEvent()
            event.targetId = id
            event.actionType = "like"
            event.isActionToggle = isLike
            event.actionResult = likeNum
            EventBus.getDefault().post(event)
        }
    }

    /**
     * Broadcasts the author's follow state for the feed item. communityFeedItem must be non-null.
     */
    private fun followStateChange() {
        val event = UserActionEvent()
        event.targetId = communityFeedItem!!.id
        event.actionType = "follow"
        event.isActionToggle = communityFeedItem!!.authorInfo.isHasFollowed
        EventBus.getDefault().post(event)
    }

    private fun gotoEdit() {
        // Opens the activity editor, passing the negation of the audit flag.
        PostActivityActivity.actionStart(this@H5DetailActivity, activityItem, null, !isAuditStatus)
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the system status bar dimension and falls back to 0 when it is not found.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) applicationContext.resources.getDimensionPixelSize(resourceId) else 0
    }

    fun showEmptyView(emptyString: String? = null) {
        // Shows the no-data view, with an optional description, and forces the white title so the
        // bar stays readable over it.
        findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        emptyString?.apply {
            findViewById<TextView>(R.id.no_data_desc).text = this
        }
        whiteTitle()
    }

    override fun reQueryNativeData(socialId: Long) {

        // keep only the first two groups
        for (index in (adapterGroup.itemCount - 1) downTo 2) {
            // Counting down keeps the remaining indices valid while removing. With five groups,
            // indices 4, 3 and 2 are removed.
            adapterGroup.remove(index)
        }

        reQueryComments = true
        this.socialId = socialId
        webUrl?.apply {
            // Replaces the id parameter in the url with the new id and reloads the web page. The
            // comments then refresh when notifyH5LoadFinish runs.
            webUrl = com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils.replaceAccessTokenReg(this, "id", socialId.toString())
            webFragment.loadUrl(webUrl!!)
        }
        LoadingHelper.show()
    }

    /**
     * 设置活动底部按钮样式
     */
    private fun showEventBottomBar() {
        // Swaps the default bar for the sale bar and wires heart, comment and share. It then picks
        // one button setup in order: activity-sourced events, merchant-owned events, self-run
        // registering, registered, hidden, full, time ended, and finally the time-based register
        // button. Each branch returns, so only one setup applies.
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        headerData?.let { item ->
            val drawable = if (item.isHasInterested) {
                R.drawable.icon_activity_red_heart_72
            } else {
                R.drawable.icon_activity_black_heart_72
            }
            findViewById<TextView>(R.id.text_wanna_go_activity).setCompoundDrawablesWithIntrinsicBounds(
                0,
                drawable,
                0,
                0
            )
            findViewById<TextView>(R.id.text_wanna_go_activity).setOnClickListener(
                EventInterestClickListener(item, this)
            )
            findViewById<TextView>(R.id.text_comment_activity).setOnClickListener {
                showCommentDialog()
            }
            findViewById<TextView>(R.id.text_share_activity).setOnClickListener(
                EventShareClickListener(item, this)
            )
            // For activity-sourced events, a product with share discounts gets the coupon bar. A
            // product not run by the merchant gets two buttons (start group and buy), and
            // everything else gets a single start-group button.
            if (item.sourceType == "ACTIVITY") {
                //判断优惠券活动
                if (item.productId > 0 && !productData?.product?.shareDiscountInfo.isNullOrEmpty()) {
                    // Needs productData, so this branch only appears once product info has
                    // arrived.
                    showShareSaleBottomBar()
                    return
                }
                //有商品且不是自己的活动，则有拼团和购买按钮；否则只有拼团按钮
                if (item.productId > 0 && !item.merchantSelfEvent()) {
                    showBottomBarBtn(BOTTOM_BTN_DOUBLE_S)
                    findViewById<TextView>(R.id.left_btn_s).setBackgroundResource(R.drawable.background_red_r23_border)
                    findViewById<TextView>(R.id.left_btn_s).text =
                        ResUtils.getString(R.string.start_group)
                    findViewById<TextView>(R.id.left_btn_s).setTextColor(
                        ResUtils.getColor(R.color.primary_red)
                    )
                    findViewById<TextView>(R.id.right_btn_s).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.right_btn_s).text =
                        ResUtils.getString(R.string.buy_it)
                    findViewById<TextView>(R.id.right_btn_s).setOnClickListener {
                        showSaleFragment()
                    }
                    findViewById<TextView>(R.id.left_btn_s).setOnClickListener {
                        doGroup()
                    }
                } else {
                    showBottomBarBtn(BOTTOM_BTN_SINGLE)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                        .setBackgroundResource(R.drawable.background_red_r23_border)
                    findViewById<TextView>(R.id.single_action_sale).text =
                        ResUtils.getString(R.string.start_group)
                    findViewById<TextView>(R.id.single_action_sale).setTextColor(
                        ResUtils.getColor(R.color.primary_red)
                    )
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        doGroup()
                    }
                }
                return
            }
            // On merchant-owned events the single button opens the event's IM group chat.
            if (item.merchantSelfEvent()) {
                showBottomBarBtn(BOTTOM_BTN_SINGLE)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_black_r23)
                findViewById<TextView>(R.id.single_action_sale).text =
                    ResUtils.getString(R.string.manager_im_group)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                    EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                }
                return
            }

            // 判断是否是自有活动且正在报名
            if (item.userRegisterSpecialStatus == "REGISTRATION" && item.isOnlySelfFlag) {
                // A self-run event that is still in registration shows a disabled button whose tap
                // goes to ReportedNameClickListener.
                showBottomBarBtn(BOTTOM_BTN_SINGLE)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.on_registration)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    ReportedNameClickListener
                )
                return
            }
            //判断是否已经报名成功
            if (item.userRegisterSpecialStatus == "SUCCESS") {
                //判断是否是自有活动，若是自有活动，报名成功显示 im聊天
                if (item.isOnlySelfFlag) {
                    // After successful registration, self-run events show a single IM group
                    // button. Third-party events show IM on the left and registration on the
                    // right, and the right one runs doAction.
                    showBottomBarBtn(BOTTOM_BTN_SINGLE)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_black_r23)
                    findViewById<TextView>(R.id.single_action_sale).text =
                        ResUtils.getString(R.string.to_im_group)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                    }
                } else {//第三方活动
                    showBottomBarBtn(BOTTOM_BTN_DOUBLE_S)
                    findViewById<TextView>(R.id.left_btn_s).setBackgroundResource(R.drawable.background_black_r23)
                    findViewById<TextView>(R.id.left_btn_s).text =
                        ResUtils.getString(R.string.to_im_group)
                    findViewById<TextView>(R.id.left_btn_s).setOnClickListener {
                        EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                    }
                    findViewById<TextView>(R.id.right_btn_s).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.right_btn_s).text =
                        ResUtils.getString(R.string.registration)
                    findViewById<TextView>(R.id.right_btn_s).setOnClickListener {
                        doAction()
                    }
                }
                return
            }

            // 判断活动是否已下架
            showBottomBarBtn(BOTTOM_BTN_SINGLE)
            // All remaining cases use the single button. A hidden event shows a disabled "down"
            // state.
            if ("HIDDEN" == item.activeStatus) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.event_down)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    EventDownClickListener
                )
                return
            }

            // 判断主贴报名状态
            if ("FULL" == item.registrationStatus) {
                // A full registration and an ended registration each show a disabled button with
                // their own click handler.
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration_full)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    RegistrationFullClickListener
                )
                return
            } else if ("TIME_END" == item.registrationStatus) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.ended)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    ShowEventRegistryEndedClickListener
                )
                return
            } else {
                // Only events that are not full and not time-ended reach the time-based button.
                updateSingleRegisterBtn()
            }
        }
    }

    /**
     * Chooses the button state from three time windows. At or after the end, it is disabled as
     * ended. Before the start, it shows a countdown to the start. In between, it allows
     * registration through doAction. The countdown timer calls this again every second.
     */
    private fun updateSingleRegisterBtn() {
        headerData?.let { item ->
            val nowTime = System.currentTimeMillis()
            val startRegisterTime = TimeUtils.strToTimestamp(item.registrationStartTime, true)
            val endRegisterTime = TimeUtils.strToTimestamp(item.registrationEndTime, true)
            when {
                // --- 报名已结束 ---
                nowTime >= endRegisterTime -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.ended)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                        UpdateRegistryEndedClickListener
                    )
                }

                // --- 报名未开始 ---
                nowTime < startRegisterTime -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration)
                    findViewById<TextView>(R.id.single_action_b).text = TimeUtils.formatCountDownTime(startRegisterTime) + "后开始"
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                        CountDownStartClickListener(startRegisterTime)
                    )
                    // The timer is created only once and is never restarted.
                    if (countDownTimer == null) initCountDown()
                }

                // --- 报名中 ---
                else -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration)
                    // 距离报名结束超过15天时不显示倒计时
                    if ((endRegisterTime - nowTime) > 15 * 24 * 60 * 60 * 1000) {
                        // 15 days is 1,296,000,000 ms, which still fits in an Int. An end 20 days
                        // away hides the countdown line, while one 3 days away shows the time left
                        // until the end.
                        findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.single_action_b).text = TimeUtils.formatCountDownTime(endRegisterTime) + "后结束"
                        if (countDownTimer == null) initCountDown()
                    }
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        doAction()
                    }
                }
            }
        }

    }

    // 每秒刷新一次报名按钮
    private fun initCountDown() {
        // Uses Long.MAX_VALUE as the duration, so it never finishes on its own and only onDestroy
        // stops it.
        countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                updateSingleRegisterBtn()
            }

            override fun onFinish() {

            }
        }.start()
    }

    /**
     * Shows exactly one of the three button areas for the known types. Any other value changes
     * nothing.
     */
    private fun showBottomBarBtn(type: Int) {
        if (type == BOTTOM_BTN_SINGLE) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
        } else if (type == BOTTOM_BTN_DOUBLE_S) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
        } else if (type == BOTTOM_BTN_DOUBLE) {
            findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
        }
    }

    //保存售卖商品数据
    override fun showSaleBottomBar(data: JSONObject?) {
        // Only stores the product sent by the web page; the bar is not redrawn here. The content
        // string is parsed as a ProductResult.
        data?.let {
            productData = JSON.parseObject(it.getString("content"), ProductResult::class.java)
        }
    }

    /**
     * Shows the sale bar. Out of stock gives a single "unavailable" button, and no discount gives
     * a single buy button. With a discount, the lowest SKU price and the lowest shared price are
     * shown side by side. With no priced product, the author gets an edit icon in the top bar
     * instead.
     */
    private fun showActivityBottomBar() {
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_share_activity).setOnClickListener {
            commentBtnAction()
        }
        findViewById<TextView>(R.id.text_share_activity).setOnClickListener {
            showSharePanel(false)
        }
        // Product branches need a lowest SKU to exist. Without one, the code falls through to the
        // non-sale single button.
        if (productData != null && ProductHelper.getLowestSku(productData!!) != null) {
            if (!ProductHelper.checkStockAvailable(productData!!)) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                    .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            } else if (ProductHelper.getBestDiscount(productData!!) == null) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                    .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                    showSaleFragment()
                }
            } else {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
                findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.left_price).text =
                    ResUtils.getString(
                        R.string.all_future_price1,
                        StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price)
                    )
                findViewById<TextView>(R.id.right_price).text =
                    ResUtils.getString(
                        R.string.all_future_price1,
                        StringUtils.parsePriceDouble(
                            ProductHelper.getLowestSharedPrice(productData!!)
                        )
                    )

                findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener {
                    showSaleFragment()
                }
            }
        } else {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            if (!isAuditStatus) {
                if (checkAuthorIsMe()) {
                    findViewById<TopbarLayout>(R.id.topbar)
                        .setRight2Image(
                            resources.getDrawable(
                                R.drawable.future_general_tittle_edit_black,
                                getTheme()
                            )
                        )
                    topbarRightImage2 =
                        findViewById<TopbarLayout>(R.id.topbar).findViewById(R.id.img_topbar_right_2)
                    // While the title is transparent, the new edit icon is tinted white to match
                    // the other icons.
                    if (!isWhiteTitle) {
                        topbarRightImage2?.let {
                            ImageViewCompat.setImageTintList(
                                it,
                                ColorStateList.valueOf(0xFFFFFFFF.toInt())
                            )
                        }
                    }
                    // Editing opens the editor and closes this page.
                    topbarRightImage2?.setOnClickListener {
                        gotoEdit()
                        finish()
                    }
                }
            }

        }
    }

    /**
     * Coupon version of the sale bar, using the same stock and discount checks. It is reached only
     * when productData has share discount info.
     */
    private fun showShareSaleBottomBar() {
        findViewById<LinearLayout>(R.id.double_btn_area_sep).visibility = View.GONE
        findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
        // productData must be non-null here; showEventBottomBar only calls this after checking it.
        if (!ProductHelper.checkStockAvailable(productData!!)) {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.stock_unavailable)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
        } else if (ProductHelper.getBestDiscount(productData!!) == null) {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                .setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_ff4555)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.white))
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.buy_it)
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                showSaleFragment()
            }
        } else {
            findViewById<ConstraintLayout>(R.id.action_single_btn_area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.double_btn_area).visibility = View.VISIBLE
            findViewById<TextView>(R.id.left_price).text =
                ResUtils.getString(
                    R.string.all_future_price1,
                    StringUtils.parsePriceDouble(ProductHelper.getLowestSku(productData!!)!!.price)
                )
            findViewById<TextView>(R.id.right_price).text =
                ResUtils.getString(
                    R.string.all_future_price1,
                    StringUtils.parsePriceDouble(
                        ProductHelper.getLowestSharedPrice(productData!!)
                    )
                )
            findViewById<LinearLayout>(R.id.double_btn_area).setOnClickListener {
                showSaleFragment()
            }
        }
    }

    private fun showSaleFragment() {
        // The product is passed as JSON, with this activity as its sharer, and shown over
        // fragment_container with slide animations.
        val fragment = ProductSelectFragment.newInstance(JSON.toJSONString(productData), this)
        findViewById<FragmentContainerView>(R.id.fragment_container).visibility = View.VISIBLE
        extraTransaction().setCustomAnimations(
            R.anim.v_fragment_enter,
            R.anim.v_fragment_pop_exit,
            R.anim.v_fragment_pop_enter,
            R.anim.v_fragment_exit
        ).loadRootFragment(com.gartanex.easeim.R.id.fragment_container, fragment)
    }

    companion object {

        @JvmStatic
        fun actionStart(
            starter: ActivityStarter,
            Id: Long,
            pageType: String,
            channelType: String?,
            isAnchorComment: Int = 0,
            auditStatus: String?
        ) {
            // Forwards to actionStartDetailAnchor, which always turns on the native header.
            actionStartDetailAnchor(
                starter.context, pageType, channelType, Id,
                isAnchorComment, auditStatus
            )
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String, extraInfo: String?) {
            // Starts without intent_param_3, so no native header is shown. extraInfo only becomes
            // headerData in buildHeader when the header is on.
            val intent = Intent(starter.context, H5DetailActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("intent_param_1", extraInfo)
            starter.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailAnchor(
            context: Context, pageType: String, channelType: String?, Id: Long,
            anchorComment: Int, auditStatus: String?
        ) {
            val intent = Intent(context, H5DetailActivity::class.java)
            // The url becomes base/pageType?id=Id&isAnchorComment=n, with &type and &auditStatus
            // added only when given. For example, expert, 42 and 1 give
            // ".../expert?id=42&isAnchorComment=1".
            intent.putExtra(
                "url", BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/"
                        + pageType + "?id=" + Id + "&isAnchorComment=" + anchorComment
                        + (if ((channelType == null)) "" else ("&type=" + channelType))
                        + (if ((auditStatus == null)) "" else ("&auditStatus=" + auditStatus))
            )
            // intent_param_2 is the header id and intent_param_3 turns on the native header in
            // buildHeader.
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailWithInfo(context: Context, Id: Long, extraInfo: String?, doAction: Boolean = false) {
            val intent = Intent(context, H5DetailActivity::class.java)
            // Always opens the activityDetail page on the mobile site base, with intent_param_4
            // asking initView to start registration at once.
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/activityDetail?id=" + Id
            )
            if (extraInfo != null) {
                intent.putExtra("intent_param_1", extraInfo)
            }
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            intent.putExtra("intent_param_4", doAction)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetailWithEvent(context: Context, Id: Long, event: EventItem?, doAction: Boolean = false) {
            val intent = Intent(context, H5DetailActivity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().mobileSiteBaseUrl + "/activityDetail?id=" + Id
            )
            if (event != null) {
                // A clone is serialized so the caller's event is left untouched. Only its first 10
                // related locations are kept, so 25 become 10.
                val clone = event.clone()
                // keep the intent payload small
                if (clone.relatedLocationInfo.size > 10) {
                    clone.relatedLocationInfo = clone.relatedLocationInfo.subList(0, 10)
                }
                intent.putExtra("intent_param_1", JSON.toJSONString(clone))
            }
            intent.putExtra("intent_param_2", Id)
            intent.putExtra("intent_param_3", true)
            intent.putExtra("intent_param_4", doAction)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartWithoutArticle(context: Context, path: String, showToolbar: Boolean = true) {
            val intent = Intent(context, H5DetailActivity::class.java)
            // Carries a showToolbar flag and no id parameter, even though initView reads id from
            // the url.
            intent.putExtra("url", BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/" + path)
            intent.putExtra("showToolbar", showToolbar)
            context.startActivity(intent)
        }
    }

    /**
     * Sends the interest change. The interestedInLiveData observer then updates the heart.
     */
    override fun doInterestIn(eventId: Long, isInterest: Boolean) {
        eventViewModel.eventInterestedIn(eventId, isInterest)
    }

    override fun doNav(name: String, lat: Double, lon: Double) {
        val poi = Poi(name, LatLng(lat, lon), "")
        // Opens a walking route page with only the destination point set, leaving the start and
        // via points empty.
        val params = AmapNaviParams(null, null, poi, AmapNaviType.WALK, AmapPageType.ROUTE)
        AmapNaviPage.getInstance().showRouteActivity(ApplicationManager.getContext(), params, null)
    }

    /**
     * Shares the event the same way as the top bar share button.
     */
    override fun shareProduct() {
        // Does nothing before headerData is set.
        headerData?.let { sharer.doShare(it.id, "EVENT") }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_detail_h5
    }

    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {

    }

    override fun getExtraInfo(): String? {
        return null
    }

    private fun showProductSelect() {
        // Builds one SKU for each gender slot that still has places, all at the event price. For
        // example, men 2, women 0 and open 5 give two SKUs: MALE and SECRET. The result is cached
        // in regProductData, so the stock shown comes from the first build.
        headerData?.run {
            if (regProductData == null) {
                val product = ProductResult()
                regProductData = product
                ProductInfo().also { productInfo ->
                    productInfo.name = title
                    productInfo.pic = coverUrl
                    product.product = productInfo
                    product.skuStockList = ArrayList()
                    if (getAvailableMenCount() > 0) {
                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "男"
                            skuInfo.stock = getAvailableMenCount()
                            skuInfo.price = price
                            skuInfo.extCode = "MALE"
                            product.skuStockList.add(skuInfo)
                        }
                    }
                    if (getAvailableWomenCount() > 0) {
                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "女"
                            skuInfo.stock = getAvailableWomenCount()
                            skuInfo.price = price
                            skuInfo.extCode = "FEMALE"
                            product.skuStockList.add(skuInfo)
                        }
                    }
                    if (getAvailableSecretCount() > 0) {

                        SkuStockInfo().also { skuInfo ->
                            skuInfo.name = "男女不限"
                            skuInfo.stock = getAvailableSecretCount()
                            skuInfo.price = price
                            skuInfo.extCode = "SECRET"
                            product.skuStockList.add(skuInfo)
                        }
                    }

                }
            }
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    RegProductSelectFragment.newInstance(JSON.toJSONString(regProductData))
                )
        }

    }

    /**
     * Opens the group-start flow with the event's id, start time, type, online flag, title, cover,
     * location, site and city. It does nothing without headerData.
     */
    private fun doGroup() {
        if (headerData != null) {
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    PublishFragment.newInstanceToGroup(
                        SourceParams(
                            headerData!!.id,
                            TimeUtils.strToTimestamp(headerData!!.eventStartTime, true),
                            headerData!!.eventType,
                            headerData!!.isOnlineFlag,
                            headerData!!.title,
                            headerData!!.coverUrl,
                            headerData!!.geo?.lat,
                            headerData!!.geo?.lon,
                            headerData!!.address,
                            headerData!!.addressName,
                            headerData!!.site?.id,
                            headerData!!.cityAreaId
                        )
                    )
                )
        }
    }

    /**
     * Opens the registration form for this event, with optional sex and event values passed
     * through. It does nothing without headerData.
     */
    private fun doRegister(sex: String? = null, event: Int? = null) {
        if (headerData != null) {
            findViewById<FragmentContainerView>(R.id.fragment_container).visibility =
                View.VISIBLE
            extraTransaction()
                .setCustomAnimations(
                    R.anim.v_fragment_enter,
                    R.anim.v_fragment_pop_exit,
                    R.anim.v_fragment_pop_enter,
                    R.anim.v_fragment_exit
                )
                .loadRootFragment(
                    com.gartanex.easeim.R.id.fragment_container,
                    EditRegistryFragment.newInstance(
                        headerData!!.registrationFormId,
                        sex,
                        headerData!!.id,
                        event
                    )
                )
        }
    }

    /**
     * Registration entry point. Outside the registration window it only shows a toast, either
     * "ended" or the time until the start.
     */
    private fun doAction() {
        headerData?.run {
            val nowTime = System.currentTimeMillis()
            val loadStartTime = TimeUtils.strToTimestamp(registrationStartTime, true)
            val finishTime = TimeUtils.strToTimestamp(registrationEndTime, true)
            when {
                nowTime >= finishTime -> {
                    AHToastUtils.showToast(ResUtils.getString(R.string.registry_ended))
                    return
                }

                nowTime < loadStartTime -> {
                    AHToastUtils.showToast(
                        "${TimeUtils.formatCountDownTime(
                            loadStartTime
                        )}后开始"
                    )
                    return
                }
            }
            val product = activeStatus
            // Hidden events stop here without any message.
            when (product) {
                "HIDDEN" -> {
                    return
                }

            }
            when {
                // Activity-sourced events start a group only when they have no product, and do
                // nothing when they have one. Events with a user limit open the SKU picker. All
                // others go straight to the form.
                sourceType == "ACTIVITY" -> if (headerData!!.productId <= 0) doGroup()
                maxUserLimited() -> showProductSelect()
                else -> doRegister()
            }
        }
    }
}

package com.brimemex.future.activity.detail

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.detail.viewmodel.DetailViewModel
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.registry.EditRegistryFragment
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.showSale
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import org.greenrobot.eventbus.EventBus

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface, ProductSharer {

    private val adapterGroup = RecyclerGroupAdapter()
    lateinit var detailShareViewModel: DetailViewModel

    lateinit var commentViewModel: CommentViewModel

    lateinit var socialViewModel: SocialBehaviorViewModel

    lateinit var reportViewModel: ReportSpecialActionViewModel

    lateinit var activityViewModel: PublishedActivityViewModel


    private var socialType: String? = null


    internal var communityFeedItem: CommunityFeedItem ?= null

    private var activityItem: FeedItemEx? = null

    private var headerData: EventItem? = null

    private var isAuditStatus = false

    private var isListPage = false

    private var productData: ProductResult? = null


    override fun initData(savedInstanceState: Bundle?) {
        // Registered first, before any observer or request, so this page receives posted events
        // from the start of initData.
        EventBus.getDefault().register(this)
        detailShareViewModel = ViewModelProvider(this).get(DetailViewModel::class.java)

        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)

        socialViewModel = ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)

        reportViewModel = ViewModelProvider(this).get(ReportSpecialActionViewModel::class.java)

        activityViewModel = ViewModelProvider(this).get(PublishedActivityViewModel::class.java)

        commentViewModel.postedLiveData.observe(this, Observer {
            insertComment(it)
            // The post result can arrive after state is saved; allowing state loss avoids the
            // exception a plain dismiss would throw then.
            getShortDialog().dismissAllowingStateLoss()
            AHToastUtils.showToast(getString(R.string.comment_success))
            LoadingHelper.cancel()
        })
        commentViewModel.postCircleResponseLiveData.observe(this, Observer<CommentCircle> {
            val comment = it.convertToComment()
            // Ties the converted comment to this page's socialId before it is inserted into the
            // list.
            comment.socialId = socialId
            val item = PostCommentResultData(null, comment)
            insertComment(item)
            getShortDialog().dismissAllowingStateLoss()
            AHToastUtils.showToast(getString(R.string.comment_success))
            LoadingHelper.cancel()
        })
        commentViewModel.postError.observe(this, PostErrorObserver())

        commentViewModel.commentResponseLiveData.observe(this, CommentResponseObserver(this))
        commentViewModel.commentResponseErrorLiveData.observe(this, CommentResponseErrorObserver(this))
        commentViewModel.deleteCircleResponseLiveData.observe(this, Observer {
            // An id equal to the main feed item means the post itself was deleted, so the page
            // closes; any other id is a comment to drop from the list.
            if (it == communityFeedItem?.id) {
                finish()
            } else {
                removeComment(it)
            }
        })

        commentViewModel.deleteCommentResponseLiveData.observe(this, Observer {
            removeComment(it)
        })


        socialViewModel.result.observe(this,
                Observer {
                    // A like result for the main item: store the new count, redraw the like bar,
                    // then tell the web page. The JSON is escaped because it is placed inside a
                    // single-quoted JS string.
                    if (it.first is CommunityFeedItem) {
                        communityFeedItem!!.likeNum = it.second
                        initLikeBar()
                        likeStateChange()
                        getWebFragment().evaluateJs("detailSpecialAction('star','${StringUtils.escapeJSON(JSONObject().apply {
                            put("isLike", communityFeedItem!!.isLike)
                            put("socialId", socialId)
                            put("socialType", getSocialType())
                        }.toJSONString())}')")
                    } else if (it.first == null && communityFeedItem != null) {

                        EventBus.getDefault().post(UserActionEvent().apply {
                            actionType = "share"
                            targetId = communityFeedItem!!.id
                            actionResult = it.second
                        })
                    }
                })

        activityViewModel.deleteSuccessId.observe(this, Observer {
            // Activity pages match the deleted id against activityItem; the return stops a second
            // finish call when both ids match.
            if (getSocialType() == "activity" && it == activityItem?.id) {
                finish()
                return@Observer
            }
            if (it == communityFeedItem?.id) {
                finish()
            }
        })

        // Product info is only requested for events that show a sale, but the observer is always
        // attached; each result redraws the bottom bar.
        headerData?.let { if (it.showSale()) {paymentVieModel.getProductInfo(headerData!!.id)} }
        paymentVieModel.getProductInfoData().observe(this, Observer {
                    productData = it
            showEventBottomBar()
                })

        detailShareViewModel.subscribe(this, Observer {
            // Replaces this page with the registry form, so headerData must already be set when a
            // subscribe result arrives.
            startWithPop(EditRegistryFragment.newInstance(headerData!!.registrationFormId, it.first, headerData!!.id, it.second))
        })

        eventViewModel.interestedInLiveData.observe(this, Observer {
            // Assumes headerData is loaded before any interest result; the icon switches between
            // the red and black heart.
            headerData!!.hasInterested = it.second
            findViewById<TextView>(R.id.text_wanna_go_activity).setCompoundDrawablesWithIntrinsicBounds(0, if (it.second) R.drawable.icon_activity_red_heart_72 else R.drawable.icon_activity_black_heart_72, 0, 0)
        })

        eventViewModel.interestedInErrorLiveData.observe(this, InterestedInErrorObserver())

        // Issued only after every observer above is attached.
        requestNativeData(true)
    }

    private fun initTopbar() {
        findViewById<TopbarLayout>(R.id.topbar).setRightImage(resources.getDrawable(R.drawable.icon_share_white, theme))
        // Activity and list pages get the transparent title bar; all others get the white one.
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
                // Sharing needs headerData; tapping before it is loaded throws.
                sharer.doShare(headerData!!.id, "EVENT")
            }
        })
    }

    /** 是否使用本地头部 */
    var useLocalHeader = false


    private fun buildHeader() {
        val intent = this.intent
        useLocalHeader = intent.getBooleanExtra("intent_param_3", false)
        // The local header is skipped in audit status even when the intent asks for it.
        if (useLocalHeader && !isAuditStatus) {
            // Inserted at position 0 so the header sits above every other adapter in the group.
            adapterGroup.add(RecyclerOneViewAdapter(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), R.layout.h5_detail_header_fragment_container), 0)
            val headerJson = intent.getStringExtra("intent_param_1")
            // Falls back to 0 when the intent has no event id.
            val eventId = intent.getLongExtra("intent_param_2", 0)
            headerData = if (headerJson == null) null else JSONObject.parseObject(headerJson, EventItem::class.java)
            // The cast requires the header layout to hold a DetailHeaderFragment; headerData may
            // still be null here.
            val headerFragment = supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment
            headerFragment.loadHeader(eventId, headerData)
        }
    }

}

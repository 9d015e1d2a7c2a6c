package com.brimemex.future.activity.detail

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.session.detail.ContainerActivity
import com.gartanex.easeim.session.friend.bean.SelectFriendIntent
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.activity.R
import com.brimemex.future.activity.activityshare.SharePosterFragment
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.showSale
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.share.factory.IMFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class H5DetailActivity: FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface, ProductSharer{
    val adapterGroup = RecyclerGroupAdapter()

    private var socialType: String? = null
    private var headerData: EventItem? = null
    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var webFragment: AllFutureWebFragment

    private var scrollToComment : Boolean = false
    private var socialId: Long = 0
    private var webUrl: String? = null
    private var topInset = 0

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)
        topInset = getStatusBarHeight()
        val content_rec: RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
        content_rec.layoutManager = LinearLayoutManager(this)
        content_rec.adapter = adapterGroup
        content_rec.addItemDecoration(SimpleSpaceItemDecoration(8f))
        OverScrollDecoratorHelper.setUpOverScroll(content_rec, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // An empty string stands in for a missing extra, so the later webUrl!! cannot fail.
        webUrl = intent.getStringExtra("url") ?: ""
        val uri = Uri.parse(webUrl)
        // The url must carry a numeric "id" query parameter, e.g. "...?id=42" gives socialId 42;
        // initView throws without one.
        socialId = uri.getQueryParameter("id")!!.toLong()
        // A url with no path is treated as "event".
        socialType = getSocialType(uri.path ?: "event")
        buildHeader()

        // The event bottom bar shows when there is no header data or the item is not on sale.
        if(headerData == null || !headerData!!.showSale()){
            showEventBottomBar()
        }

        // When this extra is true, doAction runs at once, before the web fragment is set up.
        val jumpToPayFlag = intent.getBooleanExtra("intent_param_4", false)
        if(jumpToPayFlag){
            doAction()
        }

        webAdapter = RecyclerOneViewAdapter(content_rec, R.layout.allfuture_item_web_fragment)
        adapterGroup.add(webAdapter)
        webFragment = supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment

        webFragment.loadUrl(webUrl!!)
        val isAnchorComment = uri.getQueryParameter("isAnchorComment")
        if(isAnchorComment != null) {
            // Any positive value, e.g. isAnchorComment=1, turns on scrolling to comments; 0 or
            // less leaves it false.
            scrollToComment = if (isAnchorComment.toInt() > 0) true else false
        }

        initTopbar()

        findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            // Hide the error view and show the web view again before reloading.
            findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            webFragment.webView?.visibility = View.VISIBLE
            webFragment.reload()
        }

        initRefreshLayout()

        content_rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // pageScrollY is a running sum of dy. For "activity" pages, the title turns white
                // at 80dp (240px at density 3) and goes transparent again below that.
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

        // Both share branches do nothing while headerData is null.
        sharer.setListener {
            if(it is PostFactory){
                headerData?.let{

                    // The container is made visible before the poster fragment is loaded into it.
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
                    // The select-friend screen receives the event under the key "EVENT_ITEM".
                    val map = HashMap<String, Any>()
                    map["EVENT_ITEM"] = it
                    ContainerActivity.toSelectFriend(context, 0, 0, SelectFriendIntent(1, map))
                }
            }
        }
    }

}

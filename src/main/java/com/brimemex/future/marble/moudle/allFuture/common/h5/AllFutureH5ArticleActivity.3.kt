package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.SimpleSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

// This file is one part of the class AllFutureH5ArticleActivity, showing the code that sets up the
// activity's views, parses the incoming URL, handles audit status and wires up refresh and scroll.
// Members used here but declared in other parts:
//   fun getSocialType(): String
//   private fun getSocialType(path: String): String
//   private fun checkListPage(path: String)
//   private fun initTopbar()
//   private fun buildHeader()
//   private fun initRefreshLayout()
//   private fun whiteTitle()
//   private fun transTitle()
//   private fun getStatusBarHeight(): Int
//   private fun gotoEdit()
//   var pageScrollY: Int
class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {
    private var topInset = 0
    lateinit var remindHelper: BaseRemindHelper

    val adapterGroup = RecyclerGroupAdapter()
    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var webFragment: AllFutureWebFragment
    private var webUrl: String? = null
    private var socialId = 0L
    private var socialType = "activity"
    private var auditStatus: String? = null //admin审核用逻辑



    private var scrollToComment = false
    private var isListPage: Boolean = false


    private var entrance: String = "ACTIVITY"
    private var isAuditStatus: Boolean = false

    private fun checkAudit(path: Uri) {
        // A missing auditStatus counts as "AGREE". Only "WAIT" and "REJECT" show the audit bar and
        // set isAuditStatus, and any other value leaves both untouched.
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
        // This listener is attached whatever the status is. Tapping edit opens the editor and then
        // closes this page.
        findViewById<TextView>(R.id.btn_edit).setOnClickListener {
            gotoEdit()
            finish()
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_h5_article
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)

        topInset = getStatusBarHeight()


        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).adapter = adapterGroup
        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).addItemDecoration(SimpleSpaceItemDecoration(8f))
        OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), 0)

        remindHelper = BaseRemindHelper.from(this)

        webUrl = intent.getStringExtra("url") ?: ""
        val uri = Uri.parse(webUrl)
        // The URL must carry a numeric "id". If it is missing, `!!` throws, and if it is not a
        // number, toLong throws. Both cases include an absent "url" extra, which becomes "".
        socialId = uri.getQueryParameter("id")!!.toLong()
        // With no path, the social type is derived from "activity".
        socialType = getSocialType(uri.path ?: "activity")
        checkListPage(webUrl!!)
        // This must run before the empty-holder check below, because that check reads
        // isAuditStatus.
        checkAudit(uri)

        //设置第一个头部内容
        buildHeader()

        //设置webview
        webAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec), R.layout.allfuture_item_web_fragment)
        // The web section is added before the optional empty holder, so the holder always sits
        // below it.
        adapterGroup.add(webAdapter)
        webFragment = supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment
        webFragment.loadUrl(webUrl!!)

        entrance = if (socialType == "activity") "ACTIVITY" else "SOCIAL"
        val commentId = uri.getQueryParameter("isAnchorComment")
        // isAnchorComment must parse as an Int or toInt throws. Only values above zero request a
        // scroll to comments.
        if (commentId != null) {
            scrollToComment = commentId.toInt() > 0
        }


        // List pages and pages showing the audit bar get an extra empty holder at the end of the
        // list.
        if (isListPage || isAuditStatus) {
            val emptyAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec), R.layout.allfuture_page_empty_holder)
            adapterGroup.add(emptyAdapter)
        }
        initTopbar()

        findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            // The error view is hidden and the web view shown again before reloading.
            findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            webFragment.webView?.visibility = View.VISIBLE
            webFragment.reload()
        }

        initRefreshLayout()

        findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is built from the sum of scroll deltas, so it only reflects movement
                // reported here.
                pageScrollY += dy

                if (getSocialType() == "activity" || isListPage) {
                    // The title turns white after 80dp of scrolling, which is 240px at density 3.
                    if (pageScrollY >= ResUtils.dp2px(80f)) {
                        whiteTitle()
                    } else {
                        transTitle()
                    }
                }

            }
        })

    }
}

/*
 * Shows a web page whose URL and title arrive in the start intent, inside a fragment declared in
 * the layout, under a top bar that handles back, title and sharing. `actionStart` stores the URL
 * and title under two extra keys, and `initView` reads them, shows the title and has the fragment
 * load the URL. It then sets its own client on the web view: resource requests are answered from
 * the offline package, mailto links go to a mail app, and one host opens in `OutH5Activity`. The
 * page supplies share data through `showShareButton`, which the right top-bar click then uses.
 * `showNetError` puts an error view over the content, and its refresh button reloads the page.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.status_handler.DefaultStatusHandler
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import com.brimemex.future.marble.moudle.webview.ui.OutH5Activity
import kotlinx.android.synthetic.main.activity_h5.*

class CommonH5Activity : FutureSupportActivity(), ActivityStarter, ShareEventFactory.ShareButton,
    H5ActivityInterface {

    // Built on first use, which is normally the first `showNetError`. Refresh uses
    // `webFragment!!`, so it depends on `initView` having found the fragment.
    private val statusHandler by lazy {
        val statusHandler = DefaultStatusHandler(findViewById<FrameLayout>(R.id.webViewContainer))
        statusHandler.errorView = inflate(R.layout.all_future_net_error_channel)
        statusHandler.errorView.findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            webFragment!!.reload()
            statusHandler.showContent()
        }
        statusHandler
    }

    private var mMainTitle: String? = null
    // Set in `initView`; reading it before then throws.
    private lateinit var mUrl: String
    // Stays null until the page asks for a share button, and while it is null a right top-bar
    // click does nothing.
    private var shareData: ShareByWeb? = null
    private var webFragment: AllFutureWebFragment? = null

    companion object {
        @JvmStatic
        fun actionStart(context: Context, url: String?, title: String? = null) {
            // The extra keys must match the ones `initView` reads.
            val intent = Intent(context, CommonH5Activity::class.java)
            intent.putExtra("intent_param_1", url)
            intent.putExtra("intent_param_2", title)
            context.startActivity(intent)
        }
    }


    override fun getContentViewID(): Int {
        return R.layout.activity_h5
    }

    override fun initView(savedInstanceState: Bundle?) {
        //设置ui
        WindowUtils.setStatusBarColor(window, Color.WHITE)
        WindowUtils.setLightStatus(window)
        // A missing URL becomes an empty string, so `mUrl` is always initialised before `loadUrl`
        // uses it.
        mUrl = intent.getStringExtra("intent_param_1") ?: ""
        mMainTitle = intent.getStringExtra("intent_param_2")
        showTitle(mMainTitle)
        // The cast is nullable, but the `!!` calls that follow throw if the layout holds no
        // `AllFutureWebFragment` under this id.
        webFragment =
            supportFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment?
        webFragment!!.onTitleChange = { _ ->
        }
        webFragment!!.loadUrl(mUrl)

        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                finish()
            }

            override fun onRightPartClick() {
                shareData?.let {
                    val shareMedia = ShareEventFactory.getShareMedia(it)
                    // Each click builds a new share panel from the share data that is stored when
                    // the click happens.
                    FuncBuilder(context).addShareGroup(ShareAction(shareMedia), null, null).open()
                }
            }
        })

        // This replaces any client already set on this web view. With `?.`, nothing is set when
        // the fragment has no web view yet.
        webFragment!!.webView?.webViewClient = object : WebViewClient() {
            // The H5 site's files that the offline package holds come from it, as in AllFutureWebFragment.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) =
                OfflineResource.getWebRes(request) ?: super.shouldInterceptRequest(view, request)

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url
                //拦截mailto，并跳转到邮箱应用
                return if ("mailto" == url.scheme) {
                    val intent = Intent(Intent.ACTION_SENDTO);
                    intent.setData(url);
                    try {
                        startActivity(intent);
                    } catch (e: ActivityNotFoundException) {
                        // No app on the device can take the mail link.
                    }
                    return true;
                } else if ("www.h5host.example" == url.host) {
                    OutH5Activity.actionStart(context, "", url.toString())
                    return true;
                } else {
                    // Any other URL gets the default behaviour, which lets the WebView load it in
                    // place.
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    // Each call replaces the stored share data, so the share panel always uses the data from the
    // latest call.
    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {
        topbar.setRightImage(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.all_future_icon_share,
                theme
            )
        )
        shareData = data
    }

    override fun showNetError() {
        statusHandler.error()
    }

    override fun showTitle(title: CharSequence?) {
        topbar.setMainTitle(title)
    }

    // This activity serves as the context for the starter role and for the share panel built on a
    // right top-bar click.
    override fun getContext(): Context {
        return this
    }

    override fun reQueryNativeData(id: Long) {
        TODO("Not yet implemented")
    }

    override fun onBackPressedSupport() {
        // Back first moves through the page's web history, and it leaves the activity only when no
        // history is left.
        if (webFragment!!.canGoBack()) {
            webFragment!!.goBack()
        } else {
            super.onBackPressedSupport()
        }
    }
}

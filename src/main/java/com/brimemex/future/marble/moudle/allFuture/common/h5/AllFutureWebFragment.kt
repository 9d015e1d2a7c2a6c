package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment

/**
 * The web page of the AllFuture H5 screens. The page reaches the app through the JavaScript object
 * "allhistory" ([BridgeManager]); what it reports goes to the screen that hosts it
 * ([H5ActivityInterface]).
 */
open class AllFutureWebFragment : BaseWebFragment() {

    /** A fragment that hosts the page in place of the screen (the home page's web channels). */
    private var parentHost: H5ActivityInterface? = null

    private val host: H5ActivityInterface?
        get() = parentHost ?: activity as? H5ActivityInterface

    fun setParentFragment(fragment: H5ActivityInterface) {
        parentHost = fragment
    }

    /** What the page asks for with getContent: the extra info the screen was started with. */
    val nativeInfo: String?
        get() = host?.getExtraInfo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = webView!!
        webView.webViewClient = object : WebViewClient() {
            // The H5 site's files that the offline package holds come from it.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest) =
                OfflineResource.getWebRes(request) ?: super.shouldInterceptRequest(view, request)

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failed page, not one of its resources, shows the error view.
                if (request.isForMainFrame) {
                    host?.showNetError()
                }
            }
        }
        addJavascriptInterface(BridgeManager(webView, this), "allhistory")
    }

    fun addJavascriptInterface(bridge: Any, name: String) {
        webView?.addJavascriptInterface(bridge, name)
    }

    fun checkContent(data: JSONObject?) {
        host?.showBottomBar(data)
    }

    fun checkSaleData(data: JSONObject?) {
        host?.showSaleBottomBar(data)
    }

    fun onH5Loaded() {
        host?.notifyH5LoadFinish()
    }

    fun showTitle(title: String) {
        host?.showTitle(title)
    }

    fun openBrowser(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun sharePic(imgUrl: String) {
        val media = ShareMedia.Type(ShareMedia.TYPE.IMAGE).thumb(imgUrl).thumbUrl(imgUrl).build()
        FuncBuilder(requireContext()).addShareGroup(ShareAction(media), "H5", "sharePic").open()
    }

    /** Keeps the share data the page gives for a sale's invite-to-help share. */
    fun shareSale(data: ShareByWeb) {
        shareData = data
    }
}

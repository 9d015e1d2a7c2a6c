/*
 * Routes calls from a WebView page to native handlers by event name. At construction each
 * supported event name is registered on a JsCallFactoryDelegate: most names share one OldFactory
 * instance, and a few (share data, login, channel, page error) have their own factories. The page
 * calls emit with an event name, an optional data string and an optional callback name, and the
 * delegate builds the matching call, which runs at once. Because of the casts during registration,
 * the fragment passed in must be a BaseWebFragment, or construction throws ClassCastException.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import com.brimemex.future.marble.moudle.webview.ui.WebFragment
import com.brimemex.future.marble.moudle.webview.webNativeBridge.JsCallFactoryDelegate
import com.brimemex.future.marble.moudle.webview.webNativeBridge.LoginFactory
import com.brimemex.future.marble.moudle.webview.webNativeBridge.PageErrorFactory

class BridgeManager(
    val webView: WebView,
    val webFragment: WebFragment,
) {
    /**
     * Holds the mapping from event names to factories; it is filled once in init and then only
     * read by emit.
     */
    private val callFactory = JsCallFactoryDelegate()

    init {
        callFactory.addFactory("registerShareData", ShareEventFactory(webView, webFragment as BaseWebFragment))
        // One shared instance serves every event below that is registered with oldFactory, so any
        // state it keeps is shared across those events.
        val oldFactory = OldFactory(webView, webFragment)
        callFactory.addFactory("navigateTo", oldFactory)
        callFactory.addFactory("fontSizeChange", oldFactory)
        callFactory.addFactory("close", oldFactory)
        callFactory.addFactory("loadFinish", oldFactory)
        callFactory.addFactory("loadPage", oldFactory)
        callFactory.addFactory("image", oldFactory)
        callFactory.addFactory("title", oldFactory)
        callFactory.addFactory("articalShowAllComment", oldFactory)
        callFactory.addFactory("toast", oldFactory)
        callFactory.addFactory("noContent", oldFactory)
        callFactory.addFactory("showPaintingDetail", oldFactory)
        callFactory.addFactory("pageId", oldFactory)
        callFactory.addFactory("webUseBottomArea", oldFactory)
        callFactory.addFactory("login", LoginFactory(webView, webFragment as BaseWebFragment))
        callFactory.addFactory("tagSearch", oldFactory)
        callFactory.addFactory("showChannel", GoToChannelFactory(webView, webFragment))
        callFactory.addFactory("pageError", PageErrorFactory(webView, webFragment))
        callFactory.addFactory("showPainterDetail", oldFactory)
        callFactory.addFactory("showSearch", oldFactory)
        callFactory.addFactory("launchCommunitySendPage", oldFactory)
        callFactory.addFactory("launchCommunityTopicPage", oldFactory)
        callFactory.addFactory("AllTimeLineActivity", oldFactory)
        callFactory.addFactory("showKnowledgeTree", oldFactory)
        callFactory.addFactory("allowUrls", oldFactory)
        callFactory.addFactory("beginTts", oldFactory)
        callFactory.addFactory("getUserInfo", oldFactory)
        callFactory.addFactory("jumpUser", oldFactory)
        callFactory.addFactory("getFont", oldFactory)
        callFactory.addFactory("beginMusic", oldFactory)
        callFactory.addFactory("jumpGame", oldFactory)
        callFactory.addFactory("gotoAppStore", oldFactory)
        callFactory.addFactory("imagePreview", oldFactory)
    }

    /**
     * Exposes emit to page script; WebView invokes such methods on its bridge thread, not the main
     * thread.
     */
    @JavascriptInterface
    fun emit(event: String, data: String?, callbackName: String?) {
        // When the delegate returns no call for this event, nothing runs and the page gets no
        // callback.
        callFactory.createJsCall(event, data, callbackName)?.onJsCall()
    }
}

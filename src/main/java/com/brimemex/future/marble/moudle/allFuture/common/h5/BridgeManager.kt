/*
 * Connects a WebView page to native handlers. The page calls emit with an event name, and the
 * event selects a registered factory that builds and runs the matching JS call. Most events share
 * one AllFutureFactory; share and login get their own factories, and global factories are added
 * last by reflection.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory
import com.brimemex.future.marble.moudle.webview.webNativeBridge.JsCallFactoryDelegate
import com.brimemex.future.marble.moudle.webview.webNativeBridge.LoginFactory

class BridgeManager(val webView: WebView, val webFragment: AllFutureWebFragment) {

    private val callFactory = JsCallFactoryDelegate()

    init {
        val factory = AllFutureFactory(webView, webFragment)
        callFactory.addFactory("destroy", factory)
        callFactory.addFactory("close", factory)
        callFactory.addFactory("title", factory)
        callFactory.addFactory("toast", factory)
        callFactory.addFactory("loadFinish", factory)
        callFactory.addFactory("imageShow", factory)
        callFactory.addFactory("openWeb", factory)
        callFactory.addFactory("openNative", factory)
        callFactory.addFactory("getUserInfo", factory)
        callFactory.addFactory("jumpUser", factory)
        callFactory.addFactory("getStatusBarHeight", factory)
        callFactory.addFactory("registerShareData", ShareEventFactory(webView, webFragment))
        callFactory.addFactory("login", LoginFactory(webView, webFragment))
        callFactory.addFactory("systemBrowserOpenLink",factory)
        callFactory.addFactory("getContent",factory)
        callFactory.addFactory("sharePic",factory)
        callFactory.addFactory("mediumPreview",factory)
        callFactory.addFactory("varietyGuest",factory)
        callFactory.addFactory("getDetailData",factory)
        callFactory.addFactory("detailSpecialAction",factory)
        callFactory.addFactory("websiteProperty",factory)
        callFactory.addFactory("showActionDialog",factory)
        callFactory.addFactory("trace", factory)
        callFactory.addFactory("showEmptyView",factory)
        callFactory.addFactory("dealRemind",factory)
        callFactory.addFactory("more",factory)
        callFactory.addFactory("planListAction",factory)
        callFactory.addFactory("changeRegion",factory)

        // Globally registered factories, each bound to the actions listed at the same index
        GlobalBridgeManager.INSTANCE.factories.forEachIndexed { index, cls ->
            val constructor = cls.getConstructor(WebView::class.java, AllFutureWebFragment::class.java)
            val factory = constructor.newInstance(webView, webFragment) as CoroutineJsCallFactory
            GlobalBridgeManager.INSTANCE.actionMaps[index]?.forEach {
                callFactory.addFactory(it,factory)
            }
        }
    }

    @JavascriptInterface
    fun emit(event: String, data: String?, callbackName: String?) {
        callFactory.createJsCall(event,data,callbackName)?.onJsCall()
    }

}

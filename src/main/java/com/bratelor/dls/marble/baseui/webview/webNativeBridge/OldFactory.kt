/*
 * Routes each page call by its event name to the WebFragment, to SchemeHandler for link events, to
 * EventBus for text size, or to a toast. Missing fields fall back to defaults: an empty title,
 * image index 0, and false for bottom area use. Only getUserInfo answers the page, through
 * callBackToWeb; every other event sends nothing back.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView
import com.brimemex.future.marble.moudle.webview.webNativeBridge.CoroutineJsCallFactory
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ToastUtils
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.brimemex.future.marble.moudle.webview.ui.TextSizeEvent
import com.brimemex.future.marble.moudle.webview.ui.WebFragment
import org.greenrobot.eventbus.EventBus

/**
 * The web container's own page calls, answered by the WebFragment that shows the page. Calls for
 * screens this app does not have (knowledge tree, games, reading aloud, music, painters) reach
 * here and are left unanswered.
 */
class OldFactory(webView: WebView, val webFragment: WebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (Any?) -> Unit) {
        // Names not listed match no branch and are ignored, since the when has no else. allowUrls
        // and toast do nothing when data or their field is missing, and fontSizeChange does
        // nothing when data is null. getUserInfo turns the native user info into a JSON string
        // with fastjson before handing it back.
        when (event) {
            "loadFinish" -> webFragment.onH5Loaded()
            "loadPage" -> webFragment.startLoadHtml()
            "title" -> webFragment.showTitle(data?.getString("title") ?: "")
            "image", "imagePreview" -> webFragment.onImageInH5Clicked(data?.getIntValue("index") ?: 0)
            "webUseBottomArea" -> webFragment.webUseBottom(data?.getBooleanValue("use") ?: false)
            "allowUrls" -> data?.getJSONArray("urls")?.let { webFragment.allowUrls(it.toJavaList(String::class.java)) }
            "noContent" -> webFragment.showEmpty()
            "toast" -> data?.getString("message")?.let { ToastUtils.show(it) }
            "close" -> webFragment.activity?.finish()
            "navigateTo", "jumpUser", "tagSearch", "showSearch" ->
                SchemeHandler.getInstance().handleLink(data?.getString("url"), true, 22)
            "fontSizeChange" -> data?.let { EventBus.getDefault().post(TextSizeEvent(it.getIntValue("size"))) }
            "getUserInfo" -> callBackToWeb(JSON.toJSONString(UserManager.getInstance().getUserInfoNative()))
        }
    }
}

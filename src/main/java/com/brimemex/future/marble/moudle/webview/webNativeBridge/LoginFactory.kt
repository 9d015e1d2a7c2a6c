/*
 * Handles a page request for a login round trip by waiting until the fragment resumes again after
 * leaving the foreground. On that return it either reports the current user and login state to the
 * page or reloads the page, depending on a flag in the request.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.user.model.bean.UserInfo
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment

class LoginFactory(webView: WebView, webFragment: BaseWebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (Any?) -> Unit) {
        // Missing data or a missing flag both lead to a reload instead of a reply.
        val needCallBack = data?.getBooleanValue("needCallBack")?:false
        webBaseFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            var first = true
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Adding an observer replays lifecycle events up to the current state, so an
                    // already resumed fragment sends ON_RESUME at once; skipping that first event
                    // means only a later return counts.
                    if (first) {
                        first = false
                        return
                    }
                    // Removed before acting so each request is answered at most once.
                    source.lifecycle.removeObserver(this)
                    if (needCallBack) {
                        val userInfo: UserInfo? = UserManager.getInstance().getUserInfoNative()
                        callBackToWeb(JSONObject().apply {
                            if (userInfo != null) {
                                put("userInfo", JSON.toJSON(userInfo))
                            }
                            put("isLoginSucess", userInfo != null)
                        })
                    } else {
                        webBaseFragment.reload()
                    }
                }
            }
        })
    }
}

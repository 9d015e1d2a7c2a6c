package com.brimemex.future.marble.moudle.webview.model

import android.net.Uri
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Router

/**
 * 打开服务端下发的链接（卡片、横幅、通知等的 action）：由 Router 找到页面，在当前 Activity 之上打开。
 * The flag and the number the callers pass (always true; 22 in the app, 23 from the splash) change
 * nothing here.
 */
class SchemeHandler private constructor() {

    companion object {
        private val instance = SchemeHandler()

        /**
         * Paths the page shows itself: CategoryChannelFragment2 picks them up from an EventAction.
         */
        private val localPaths = setOf("/cardSelectedTab", "/cardSelectedTag")

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * True for a link that the page handles in place, so no screen is opened for it.
     */
    fun handleLocalUrl(url: String?): Boolean {
        return url != null && Uri.parse(url).path in localPaths
    }

    /**
     * An empty link or one that no route takes opens nothing.
     */
    fun handleLink(url: String?, flag: Boolean, source: Int) {
        if (url.isNullOrEmpty()) return
        val starter = MyActivityManager.getInstance().currentActivity as? ActivityStarter ?: return
        Router.handleUrl(url)?.start(starter)
    }

    /**
     * A link from outside (a VIEW intent) while the app is already running.
     */
    fun handleInboundLinks(url: String, flag: Boolean, source: Int) {
        handleLink(url, flag, source)
    }
}

package com.gartanex.easeim

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import butterknife.internal.DebounceReset
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.AppRun
import com.brimemex.future.activity.ActivityMainActivity
import com.brimemex.future.activity.HomeMainFragment
import com.brimemex.future.activity.common.prefs.Settings
import com.brimemex.future.activity.im.ActivityIMFragment
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.gartanex.easeim.common.repositories.EMClientRepository
import com.gartanex.easeim.session.conversation.SessionFragment
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMServer

/**
 * For the IM tests: the app started and signed in as the start command does it, or logged in as a
 * user (app login, then the app's IM login), and messages that other users send from their own devices.
 */
object ImSession {

    private var last: AppRun? = null

    /** Starts the app and signs in with the start command's ticket (user 5001), past the day's cards, to the events main screen. */
    fun start(): AppRun {
        val store = Backend.get().store
        // a ticket is taken once
        if (store.first("wanmeiTickets") { it.getString("ticket") == "wm-ticket-5001" } == null) {
            store.put("wanmeiTickets", JSONObject().fluentPut("ticket", "wm-ticket-5001").fluentPut("userId", 5001))
        }
        Settings.homeRecommendSwipeShowTime = System.currentTimeMillis()
        // an earlier test may have left a user logged in
        UserManager.getInstance().logout()
        val run = AppRun()
        run.launch()
        // the licence's button is not taken for a double tap of an earlier test
        DebounceReset.enableClicks()
        run.logIn("wm-ticket-5001")
        waitUntil { EMClient.getInstance().currentUser == "5001" }
        last = run
        return run
    }

    /** Opens the main screen's IM tab: the conversation list. */
    fun imTab(run: AppRun): SessionFragment {
        val host = (run.top as ActivityMainActivity).findFragment(HomeMainFragment::class.java)
        host.requireView().findViewById<ViewGroup>(com.brimemex.future.activity.R.id.ll_tabs).getChildAt(1).performClick()
        idle()
        val im = host.childFragmentManager.fragments.filterIsInstance<ActivityIMFragment>().single()
        return im.childFragmentManager.fragments.filterIsInstance<SessionFragment>().single()
    }

    fun startOnImTab(): Pair<AppRun, SessionFragment> = start().let { it to imTab(it) }

    private fun password(user: String) = Backend.get().store.first("users") { it.getString("id") == user }.getString("imPwd")

    fun logIn(userId: Long) {
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(userId))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = userId })
        EaseImHelper.getInstance().logout(false)
        EMClientRepository().loginToServer(userId.toString(), password(userId.toString()), false)
        waitUntil { EMClient.getInstance().currentUser == userId.toString() }
    }

    /** The app's log out (as its settings page does it), so later tests start logged out. */
    fun logOut() {
        // the started screens close, so that they no longer hear the IM client in later tests
        last?.let { run -> run.activities.forEach { it.finish() }; run.follow() }
        last = null
        UserManager.getInstance().logout()
        EaseImHelper.getInstance().logout(false)
    }

    /** Runs the block with the IM client logged in as the user, then logs the current user back in. */
    fun <T> asUser(user: String, block: (EMClient) -> T): T {
        val me = EMClient.getInstance().currentUser
        login(user)
        try {
            return block(EMClient.getInstance())
        } finally {
            login(me)
        }
    }

    fun send(from: String, message: EMMessage) = asUser(from) { it.chatManager().sendMessage(message) }

    private fun login(user: String) {
        EMClient.getInstance().loginWithToken(user, EMServer.issueToken(user, password(user)), object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) = throw AssertionError(error)
            override fun onProgress(progress: Int, status: String?) {}
        })
    }

    /** The shown view under root whose text is the given one, or the one it is shown in that takes taps. */
    fun tap(root: View, text: String) {
        var view = viewWithText(root, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /** The shown view under root whose text is the given one. */
    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}

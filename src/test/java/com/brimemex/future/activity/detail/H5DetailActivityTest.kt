package com.brimemex.future.activity.detail

import android.content.Intent
import backend.Backend
import com.amap.api.navi.AmapNaviPage
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.BridgeManager
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.gartanex.easeim.session.chat.activity.ChatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 57, an event's detail page: the event's link opens it from the server with its native header
 * and comments; the share button opens the share panel; the page's calls reach the app: navigation
 * to the place, the place's phone, "wanna go", sign-up and the group chat.
 */
@RunWith(RobolectricTestRunner::class)
class H5DetailActivityTest {

    @Test
    fun anEventsPageShowsItsEventAndCommentsAndAnswersThePagesCalls() {
        Backend.start()
        AHCookieManager.getInstance().saveCookie(Backend.get().newSession(13))
        UserManager.getInstance().saveUserInfoNative(UserInfo().apply { id = 13; isInfoEdited = true })
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(EventDetailSchemeActivity::class.java,
                Intent(app, EventDetailSchemeActivity::class.java).putExtra("intent_param_1", 2001L)).setup()
        var started: Intent? = null
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        val activity = Robolectric.buildActivity(H5DetailActivity::class.java, started).setup().get()
        waitUntil { activity.findViewById<android.widget.TextView?>(R.id.tv_address_top)?.text?.toString() == "朝阳区工体北路 8 号" }
        waitUntil { activity.normalCommentSubAdapter?.data?.size == 1 }

        activity.findViewById<TopbarLayout>(R.id.topbar).img_right.performClick()
        waitUntil { shadowOf(app).latestPopupWindow?.isShowing == true }

        val bridge = shadowOf(activity.webFragment.webView).getJavascriptInterface("allhistory") as BridgeManager
        bridge.emit("map", "{\"title\":\"迷雾剧本馆\",\"latitude\":39.937,\"longitude\":116.4551}", null)
        waitUntil { AmapNaviPage.getInstance().lastParams?.end?.name == "迷雾剧本馆" }

        bridge.emit("tel", "{\"phones\":[\"010-66668888\"]}", null)
        waitUntil { activity.webFragment.childFragmentManager.fragments.any { it is ActionSheetDialog } }

        bridge.emit("interested", "{\"id\":\"2001\",\"flag\":\"1\"}", null)
        waitUntil { Backend.get().store.first("interests") { it.getString("userId") == "13" && it.getLongValue("eventId") == 2001L } != null }

        bridge.emit("signUp", "{}", null)
        bridge.emit("session", "{\"sessionType\":\"group\",\"sessionId\":\"group-701\"}", null)
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == ChatActivity::class.java.name }
        UserManager.getInstance().logout()
    }
}

/*
 * Collects analytics actions. init restores or creates a session id that persists across restarts.
 * It also subscribes to app background and foreground events, and can set up the Dfga tracking SDK
 * and log the current user into it. addAction and addActon build an analysis record from a page
 * name, an action type and parameters, then hand it to insertActor. When the app goes to the
 * background, pending reports are flushed; when it returns, the appear time is recorded.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.AppEvent
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.wellevia.dfga.sdk.DfgaConfig
import com.wellevia.dfga.sdk.DfgaPlatform
import com.wellevia.dfga.sdk.TrackEventMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object Report {

    fun init(projectName: String, channelName: String? = null, initWanmeiSDK: Boolean = false) {
        channel = channelName
        // The id is stored in the report preference under the key report, and an empty value means
        // none has been made yet.
        sessionId = PreferenceUtils.getStringPreference("report", "report", "")
        useWanmeiSDK = initWanmeiSDK
        if (TextUtils.isEmpty(sessionId)) {
            newSessionId()
        }

        // The anonymous subscriber is never unregistered, so every call to init adds another one,
        // and each event then runs once per registration.
        EventBus.getDefault().register(object {
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onBackground(appear: AppEvent.AppDisappear) {
                background()
                uploadAndDeleteAll()
            }

            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onAppear(appear: AppEvent.AppAppear) {
                appearTime = SystemClock.elapsedRealtime()
            }
        })


        if (initWanmeiSDK) {
            DfgaPlatform.getInstance().initAppInfo(
                ApplicationManager.getContext(),
                DfgaConfig.Builder()
                    .setClientLogDomain("https://clog.example")
                    .setProjectName(projectName)
                    .setTrackEventMode(TrackEventMode.None)
                    .setAppDownloadChannel(channelName)
                    .build()
            )
            // This logs in the current user right after setup; if no user info exists yet, nothing
            // happens.
            loginWanmeiSDK()
        }
    }

    private fun newSessionId() {
        sessionId = StringUtils.get32UUID()
        PreferenceUtils.saveStringPreference("report", "report", sessionId)
    }

    fun addAction(pageName: String?, actionType: String?, vararg params: KV) {
        // Records without a page name are dropped silently, in this method and in addActon.
        if (pageName.isNullOrEmpty()) {
            return
        }
        val analysis = createAnalysis()
        analysis.apply {
            this.pageName = pageName
            this.actionType = actionType
        }
        paramAnalysis(analysis, params)
        // sendBlocking blocks the calling thread until insertActor accepts the record.
        insertActor.sendBlocking(analysis)
    }


    fun addActon(pageName: String?, actionType: String?, jsonObject: JSONObject?) {
        if (pageName.isNullOrEmpty()) {
            return
        }
        val analysis = createAnalysis()
        analysis.apply {
            this.pageName = pageName
            this.actionType = actionType
            // When jsonObject is null, param keeps whatever value createAnalysis gave it.
            jsonObject?.apply {
                param = this
            }
        }
        insertActor.sendBlocking(analysis)
    }


    // 登录日志sdk
    fun loginWanmeiSDK() {
        // No login happens if UserManager has no instance or no native user info; the id is passed
        // as text.
        UserManager.getInstance()?.userInfoNative?.apply {
            DfgaPlatform.getInstance().login(id.toString())
        }
    }

    // 登出日志sdk
    fun logoutWanmeiSDK() {
        UserManager.getInstance()?.userInfoNative?.apply {
            DfgaPlatform.getInstance().logout(id.toString())
        }
    }
}

/*
 * In onCreate, the application stores itself for getInstance and then starts the shared services
 * one after another, before any activity of the process is created. Router.insertFactory adds
 * EventFactory to the router during that same start-up. The class also holds a push click handler
 * that turns a notification's custom text into a view intent for the splash screen.
 */
package com.brimemex.future.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.brimemex.future.activity.common.route.EventFactory
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.future.marble.R
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.router.Router
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.webview.offline.OfflineResource
import com.brimemex.future.marble.other.splash.SplashActivity
import com.gartanex.easeim.EaseImHelper
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.wellevia.accountsdk.AccountSDK
import com.wellevia.accountsdk.AccountSDKConfig

/**
 * The manifest's application: starts what the app's code takes as started (activity tracking,
 * reports, analysis, the account SDK, the offline web resources, IM's listeners) and registers the events routes.
 */
class MyApplication : Application() {

    companion object {
        /**
         * Because the field is lateinit, calling getInstance before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: MyApplication

        @JvmStatic
        fun getInstance(): Application = instance
    }

    /**
     * A tapped push notification's link opens as a link into the app.
     */
    val notifyClickHandler = object : UmengNotificationClickHandler() {
        override fun dealWithCustomAction(context: Context, msg: UMessage) {
            // msg.custom becomes the intent's data Uri, and naming SplashActivity as the component
            // sends the link to the app's own splash screen rather than to whichever app handles
            // that Uri.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(msg.custom), context, SplashActivity::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is stored right after super.onCreate and before the initialisers, so
        // anything they run can already reach getInstance.
        instance = this
        ApplicationManager.init(this)
        Report.init("allFuture")
        ANLS.init("allFuture")
        // The account SDK is configured from ThirdKeyManager's ids and keys, the app name resource
        // and EnvUtils' version name.
        AccountSDK.getInstance().init(this, ThirdKeyManager.wmAppId, AccountSDKConfig.Builder()
            .setAppName(getString(R.string.app_name)).setAppVersion(EnvUtils.getVersionName())
            .setWxAppId(ThirdKeyManager.wx).setFastLoginAppId(ThirdKeyManager.wmFastLoginAppId)
            .setFastLoginKey(ThirdKeyManager.wmFastLoginKey).build())
        OfflineResource.attachApplication(this)
        Router.insertFactory(EventFactory())
        EaseImHelper.getInstance()
    }
}

/*
 * Holds the process Application, preferring ActivityThread.currentApplication read by reflection
 * and falling back to the instance given to init.
 */
package com.bratelor.dls.marble.basesdk.application

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.bratelor.dls.marble.basemanager.MyActivityManager

/**
 * 当前进程的 Application（取自 ActivityThread）。init 由 Application.onCreate 调用，注册 MyActivityManager
 * 跟踪页面与前后台。
 */
@SuppressLint("PrivateApi")
object ApplicationManager {

    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
        // MyActivityManager counts starts and stops only from this point on.
        app.registerActivityLifecycleCallbacks(MyActivityManager.getInstance())
    }

    @JvmStatic
    fun getApplication(): Application {
        // If reflection yields null and init has not run, the !! throws.
        return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
            ?: application!!
    }

    @JvmStatic
    fun getContext(): Context = getApplication()
}

package com.bratelor.dls.marble.basesdk.application

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.bratelor.dls.marble.basemanager.MyActivityManager

/**
 * 全局 Application 的持有者。init 由 Application.onCreate 调用，并注册 MyActivityManager 跟踪页面与前后台；
 * 未 init 时从 ActivityThread 拿当前进程的 Application。
 */
@SuppressLint("PrivateApi")
object ApplicationManager {

    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
        app.registerActivityLifecycleCallbacks(MyActivityManager.getInstance())
    }

    @JvmStatic
    fun getApplication(): Application {
        return application ?: (Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application).also { application = it }
    }

    @JvmStatic
    fun getContext(): Context = getApplication()
}

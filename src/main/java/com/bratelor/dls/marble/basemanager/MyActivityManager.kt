/*
 * Singleton that is also the lifecycle callback: a started counter turns the first start and the
 * last stop into EventBus posts, and onActivityResumed records the current page. The weak activity
 * list changes only through addActivity, removeActivity and finishAllActivity, never from the
 * callbacks.
 */
package com.bratelor.dls.marble.basemanager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * 持有已创建的 Activity；作为 ActivityLifecycleCallbacks 注册后，跟踪当前 Activity，
 * 并在应用进入前台、退到后台时发出 AppEvent。
 */
class MyActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val instance = MyActivityManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val activities = mutableListOf<WeakReference<Activity>>()

    private var current: WeakReference<Activity>? = null

    private var startedCount = 0

    val currentActivity: Activity?
        get() = current?.get() ?: activities.lastOrNull()?.get()

    fun addActivity(activity: Activity) {
        // Removing any earlier entry for the same instance first keeps one entry per activity and
        // moves it to the end.
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    fun removeActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        if (current?.get() === activity) current = null
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.get()?.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // When switching pages, B starts (count 1 to 2) before A stops (count 2 to 1), so only a
        // real return from the background posts AppAppear.
        if (startedCount++ == 0) {
            EventBus.getDefault().post(AppEvent.AppAppear())
        }
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount == 0) {
            EventBus.getDefault().post(AppEvent.AppDisappear())
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

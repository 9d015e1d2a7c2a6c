/*
 * Entry point for showing, moving and removing the suspension views held in ViewStorage. startShow
 * creates any class not yet stored and attaches it to the activity's content root. The attach and
 * detach calls only move stored views between activities, neither creating nor destroying them.
 * remove takes a view off its parent and out of storage, then calls onViewDistroyed. Calls that
 * need a root do nothing when the activity has no usable one, such as a floating window.
 */
package com.brimemex.future.marble.moudle.suspension

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class SuspensionManager {
    companion object {
        /**
         * Main-looper handler, so a removal requested from any thread runs on the main thread.
         */
        private val mHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun attachToActivity(activity: Activity) {
            getActivityRoot(activity)?.also { root ->
                val views = ViewStorage.getAllViews()
                views.forEach {
                    attachToRoot(it, root)
                }
            }
        }

        /**
         * 添加所有悬浮布局，但不添加指定类的悬浮布局
         */
        @JvmStatic
        fun attachToActivityExcept(
            activity: Activity,
            exceptViewClzs: List<Class<out SuspensionView>>
        ) {
            getActivityRoot(activity)?.also { root ->
                val views = ViewStorage.getAllViews()
                views.filter {
                    // Compares the exact runtime class, so a subclass of an excluded class is
                    // still attached.
                    !exceptViewClzs.contains(it.javaClass)
                }.forEach {
                    attachToRoot(it, root)
                }
            }
        }

        @JvmStatic
        fun detachFromActivity(activity: Activity) {
            getActivityRoot(activity)?.also { root ->
                val views = ViewStorage.getAllViews()
                views.forEach {
                    detachFromRoot(it, root)
                }
            }
        }

        @JvmStatic
        fun detachFromActivity(
            activity: Activity,
            vararg viewClzs: Class<out SuspensionView>
        ) {
            // Detached views stay in storage and can be attached again later.
            getActivityRoot(activity)?.also { root ->
                viewClzs.forEach {
                    val view = ViewStorage.getView(it)
                    view?.also { it -> detachFromRoot(it, root) }
                }
            }
        }

        @JvmStatic
        fun remove(vararg viewClzs: Class<out SuspensionView>) {
            viewClzs.forEach { clz ->
                ViewStorage.getView(clz)?.also {
                    // Posted, so until it runs the view stays stored and isShowing still reports
                    // true.
                    mHandler.post {
                        if (it.getParent() != null) {
                            (it.getParent() as? ViewGroup)?.removeView(it as View)
                        }
                        ViewStorage.remove(clz)
                        it.onViewDistroyed()
                    }
                }
            }
        }

        @JvmStatic
        fun startShow(activity: Activity, vararg viewClzs: Class<out SuspensionView>) {
            // 遍历进行展示
            getActivityRoot(activity)?.also { root ->
                for (viewClz in viewClzs) {
                    // A stored class is skipped even when its view sits in another activity;
                    // attachToActivity is the call that moves stored views.
                    if (isShowing(viewClz)) {
                        continue
                    }
                    getOrCreateView(activity, viewClz).also {
                        attachToRoot(it, root)
                    }
                }
            }

        }

        fun isShowing(viewClzs: Class<out SuspensionView>): Boolean {
            return ViewStorage.getView(viewClzs) != null
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : SuspensionView> getView(viewClzs: Class<T>): T {
            return ViewStorage.getView(viewClzs) as T
        }
    }
}

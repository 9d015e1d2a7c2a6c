/*
 * Helpers that put shared suspension views into an activity's content container and create them on
 * demand. Views are cached per class in ViewStorage and built with the application context, so one
 * instance can move between activities. attachToRoot removes a view from any earlier parent before
 * adding it. decideRootIndex orders it by priority among the suspension views at the end of the
 * child list.
 */
package com.brimemex.future.marble.moudle.suspension

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

internal fun attachToRoot(suspensionView: SuspensionView, root: ViewGroup) {
    if (suspensionView.getParent() != null) {
        if (suspensionView.getParent() == root) return
        (suspensionView.getParent() as? ViewGroup)?.removeView(suspensionView as View)
    }
    root.addView(suspensionView as View, decideRootIndex(root, suspensionView))
}

internal fun detachFromRoot(suspensionView: SuspensionView, root: ViewGroup) {
    if (suspensionView.getParent() == root) {
        (suspensionView.getParent() as? ViewGroup)?.removeView(suspensionView as View)
    }
}


internal fun getOrCreateView(activity: Activity, viewClz: Class<out SuspensionView>): SuspensionView {
    // Requires a constructor taking a Context. The new view is stored before onViewCreated runs.
    return ViewStorage.getView(viewClz) ?: viewClz.getConstructor(Context::class.java)
        .newInstance(activity.application)
        .also {
            ViewStorage.addView(it)
            it.onViewCreated()
        }
}

internal fun getActivityRoot(activity: Activity): ViewGroup? {
    return try {
        // Floating windows, such as dialog-style activities, get no suspension views.
        if (activity.window.isFloating) return null
        activity.window.decorView.findViewById(android.R.id.content)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


// index at which target is added to root; -1 adds it last
private fun decideRootIndex(root: ViewGroup, target: SuspensionView): Int {
    val targetPriority = target.priority()
    var rv = -1
    var i = root.childCount - 1
    // Scans from the last child down while children are higher-priority suspension views. Example:
    // children [content, A(1), B(5), C(7)] and target 3. C and B are higher, A is not, so rv is 2
    // and the target goes before B.
    while (i >= 0) {
        if (root.getChildAt(i) is SuspensionView) {
            val siblingPriority = (root.getChildAt(i) as SuspensionView).priority()
            if (siblingPriority > targetPriority) {
                rv = i
                i--
            } else {
                break
            }
        } else {
            break
        }
    }
    return rv
}

/*
 * Queues popups, either activities or dialogs, per host activity and shows them one at a time.
 * Hosts are keyed by the activity's localClassName. Each Host holds a weak reference to the
 * activity, its pending PopBean list and an isShowing flag. Call init(), then the setters, to
 * build one entry. Call show() to start the head of the queue. The popup's own dismiss or destroy
 * calls close(), which clears the flag and shows the next one. A lifecycle watch drops the host
 * entry once its activity really finishes.
 */
package com.brimemex.future.marble.other.popmanager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import java.io.Serializable
import java.lang.ref.WeakReference

class PopManager {

    companion object {
        /**
         * One shared instance, reached through Pop or directly.
         */
        val instance: PopManager = Holder.holder
    }

    private object Holder {
        val holder = PopManager()
    }

    /**
     * The entry most recently started by init(). All the setters below change only this one, so
     * configure it before the next init(). A setter called before any init() throws, because the
     * property is lateinit.
     */
    private lateinit var popBean: PopBean
    private val map = HashMap<String, Host>()

    fun init(activity: Activity): PopManager {
        popBean = PopBean()
        popBean.isReady = true
        // For a known host, the weak reference moves to the newest activity instance and the new
        // entry is appended. Only a new host registers the lifecycle watch, so each key is watched
        // once.
        if (map.containsKey(activity.localClassName)) {
            map[activity.localClassName]?.activity = WeakReference(activity)
            map[activity.localClassName]?.popList?.add(popBean)
        } else {
            val popList = ArrayList<PopBean>()
            popList.add(popBean)
            val host = Host()
            host.isShowing = false
            host.activity = WeakReference(activity)
            host.popList = popList
            map[activity.localClassName] = host
            watch(activity, activity.localClassName)
        }
        return this
    }

    fun setTag(tag: String): PopManager {
        popBean.tag = tag
        return this
    }

    fun setType(type: PopType): PopManager {
        popBean.type = type
        return this
    }

    fun setReady(isReady: Boolean): PopManager {
        popBean.isReady = isReady
        return this
    }

    fun setClass(cls: Class<*>): PopManager {
        popBean.cls = cls
        return this
    }

    fun setDialog(dialog: PopDialog): PopManager {
        popBean.dialog = dialog
        return this
    }

    fun setData(data: Serializable): PopManager {
        popBean.data = data
        return this
    }

    fun updateData(activity: Activity, data: Serializable, tag: String): PopManager {
        // Every entry with a matching tag becomes ready and gets the new data. This does not call
        // show, so the caller must trigger display.
        map[activity.localClassName]?.let { host ->
            for (popBean in host.popList) {
                if (tag == popBean.tag) {
                    popBean.isReady = true
                    popBean.data = data
                }
            }
        }
        return this
    }

    fun show(activity: Activity) {
        show(activity.localClassName)

    }

    /**
     * Only the head of the queue is considered. If it is not ready, later ready entries wait. For
     * example, with the queue [A not ready, B ready], nothing shows until A is updated or removed.
     */
    fun show(hostName: String) {
        map[hostName]?.let { host ->
            val activity = host.activity?.get() ?: return
            val popList = host.popList
            if (!host.isShowing && popList.size > 0) {
                if (popList[0].isReady) {
                    when {
                        popList[0].type == PopType.ACTIVITY -> {
                            val intent = Intent()
                            intent.setClass(activity, popList[0].cls!!)
                            intent.putExtra("data", popList[0].data)
                            intent.putExtra("host_name", hostName)
                            activity.startActivity(intent)
                        }
                        popList[0].type == PopType.DIALOG -> {
                            popList[0].dialog!!.setHostName(hostName).show()
                        }
                        else -> throw Throwable("弹出框的类型只能是Activity或Dialog")
                    }
                    // The host stays marked as showing until close() is called, and the head is
                    // removed so that close() moves on to the next entry.
                    host.isShowing = true
                    popList.removeAt(0)
                }
            }
        }
    }

    /**
     * Removes only the first entry with the tag, then retries show. This unblocks a head entry
     * that will never become ready.
     */
    fun setNotNeedShow(activity: Activity, tag: String) {
        map[activity.localClassName]?.let { host ->
            var index = -1
            var i = 0
            for (popBean in host.popList) {
                if (tag == popBean.tag) {
                    index = i
                    break
                }
                i++
            }
            if (index >= 0) {
                host.popList.removeAt(index)
            }
            show(activity)
        }
    }

    /**
     * Called from PopDialog.dismiss and PopActivity.onDestroy to free the host and advance the
     * queue.
     */
    fun close(hostName: String) {
        map[hostName]?.let { host ->
            host.isShowing = false
            show(hostName)
        }
    }

    private fun watch(activity: Activity, hostName: String) {
        val application = activity.application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // A destroy with isFinishing false, such as a configuration change, keeps the
                // queue for the recreated activity, which maps to the same key. The destroyed
                // activity must also be the instance the host currently references.
                if (!a.isFinishing || map[hostName]?.activity?.get() !== a) return
                map.remove(hostName)
                // The callback unregisters itself, so each watch fires its cleanup at most once.
                application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }
}

/*
 * Static entry points for the popup queue, each forwarding to the shared PopManager instance.
 * with() starts a new queued entry for an activity, and the returned manager's setters configure
 * that entry.
 */
package com.brimemex.future.marble.other.popmanager

import android.app.Activity
import java.io.Serializable

class Pop {

    companion object {

        @JvmStatic
        fun destroy(hostName: String) {
            PopManager.instance.close(hostName)
        }

        @JvmStatic
        fun setNotNeedShow(activity: Activity, tag: String) {
            PopManager.instance.setNotNeedShow(activity, tag)
        }

        @JvmStatic
        fun updateData(activity: Activity, data: Serializable, tag: String): PopManager {
            return PopManager.instance.updateData(activity, data, tag)
        }

        @JvmStatic
        fun with(activity: Activity): PopManager {
            return PopManager.instance.init(activity)
        }
    }
}

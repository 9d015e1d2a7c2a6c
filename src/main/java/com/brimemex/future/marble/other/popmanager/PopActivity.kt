/*
 * Base class for activity-type popups. It reads the host name that PopManager put in the launching
 * intent, and on destroy it releases that host so the next queued popup can appear.
 */
package com.brimemex.future.marble.other.popmanager

import android.os.Bundle
import com.brimemex.future.marble.common.base.BaseActivity

abstract class PopActivity: BaseActivity() {

    private var hostName: String? = ""

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the activity was started without the "host_name" extra, for example
        // outside the queue.
        hostName = intent.getStringExtra("host_name")
    }

    override fun onPause() {
        // Clears the transition animation when the popup is paused.
        overridePendingTransition(0, 0)
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        if (hostName != null) {
            Pop.destroy(hostName!!)
        }
    }
}

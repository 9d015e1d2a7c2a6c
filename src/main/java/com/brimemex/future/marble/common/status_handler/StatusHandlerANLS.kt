/*
 * Mirrors page status changes into analytics module visibility, showing or closing the empty and
 * error modules to match the new status. Each update is skipped unless ANLS has a page for the
 * lifecycle owner. Statuses other than content, empty and error change nothing.
 */
package com.brimemex.future.marble.common.status_handler

import androidx.lifecycle.LifecycleOwner
import com.brimemex.dls.marble.common.analysis.ANLS

class StatusHandlerANLS(val lifecycleOwner: LifecycleOwner) :
    OnStatusChangeListener {

    override fun onStatusChange(lastStatus: Int, newStatus: Int) {
        when (newStatus) {
            // Content hides both modules, so neither is reported as visible.
            StatusHandler.CONTENT -> {
                if (ANLS.hasPage(lifecycleOwner)) {
                    ANLS.modClose(lifecycleOwner, "empty")
                    ANLS.modClose(lifecycleOwner, "error")
                }
            }
            // In the EMPTY status the empty module shows and the error module is hidden.
            StatusHandler.EMPTY -> {
                if (ANLS.hasPage(lifecycleOwner)) {
                    ANLS.modShow(lifecycleOwner, "empty")
                    ANLS.modClose(lifecycleOwner, "error")
                }
            }
            StatusHandler.ERROR -> {
                if (ANLS.hasPage(lifecycleOwner)) {
                    ANLS.modClose(lifecycleOwner, "empty")
                    ANLS.modShow(lifecycleOwner, "error")
                }
            }
        }
    }
}

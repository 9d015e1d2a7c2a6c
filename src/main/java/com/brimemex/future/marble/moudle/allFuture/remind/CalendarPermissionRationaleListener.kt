/*
 * Answers the calendar rationale dialog. Confirm resumes the pending permission request; cancel
 * does nothing, so the calendar action is not run.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment

import permissions.dispatcher.PermissionRequest

class CalendarPermissionRationaleListener(private val request: PermissionRequest) :
    CommonDialogFragment.CommonDialogListener {
    override fun onConfirm() {
        request.proceed()
    }

    override fun onCancel() {
    }
}

/*
 * Callback that continues a pending permission request by calling proceed on it.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import permissions.dispatcher.PermissionRequest

internal object FilterPermissionProceed : (@ParameterName(name = "request") PermissionRequest) -> Unit {
    override fun invoke(request: PermissionRequest) {
        request.proceed()
    }
}

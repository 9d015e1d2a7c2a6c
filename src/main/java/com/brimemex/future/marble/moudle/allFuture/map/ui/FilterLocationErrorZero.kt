/*
 * Callback that marks the location service as unavailable and posts 0, whereas
 * FilterLocationErrorDialog posts 1 and also shows a dialog.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager

internal class FilterLocationErrorZero(
        private val locationManager: LocationManager
) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        locationManager.localeServiceAvailable = false
        locationManager.errorLiveData.value = 0
    }
}

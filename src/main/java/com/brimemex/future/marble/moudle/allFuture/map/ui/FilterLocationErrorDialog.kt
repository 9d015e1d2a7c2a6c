/*
 * Callback that marks the location service as unavailable, posts 1 to the location manager's error
 * LiveData, and opens a location dialog with the location-not-enabled text.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.location.LocationDialog

internal class FilterLocationErrorDialog(
        private val locationManager: LocationManager,
        private val fragment: MapFragment
) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        locationManager.localeServiceAvailable = false
        // LiveData's value setter must be called on the main thread.
        locationManager.errorLiveData.value = 1
        fragment.extraTransaction().startNotHideSelf(LocationDialog(
                ResUtils.getString(R.string.neighborhood_location_unenabled_desc)
        ))
    }
}

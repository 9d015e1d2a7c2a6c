/*
 * Gates location fetching on ACCESS_FINE_LOCATION with extensions on ActivityHomeFragment.
 * getLocationWithPermissionCheck calls getLocation at once if the permission is held, otherwise it
 * requests it with code 0. The fragment's onRequestPermissionsResult forwards here: a grant calls
 * getLocation, and a refusal is split by whether a rationale should be shown.
 */
@file:JvmName("ActivityHomeFragmentPermissionsDispatcher")

package com.brimemex.future.activity.home

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETLOCATION = 0

private val PERMISSION_GETLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION")

fun ActivityHomeFragment.getLocationWithPermissionCheck() {
    val context = requireActivity()
    if (PermissionUtils.hasSelfPermissions(context, *PERMISSION_GETLOCATION)) {
        getLocation()
    } else {
        requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION)
    }
}

fun ActivityHomeFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_GETLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocation()
            } else {
                // A refusal with no rationale to show is treated as never-ask-again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_GETLOCATION)) {
                    locationPermissionNeverAsked()
                } else {
                    locationPermissionDenied()
                }
            }
        }
    }
}

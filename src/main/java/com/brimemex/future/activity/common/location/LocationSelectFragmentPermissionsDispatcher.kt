/*
 * Gates the fragment's getLocation behind the fine-location permission. The request is made
 * through the fragment. The fragment has to forward its permission results to the handler below,
 * which calls getLocation only when every result was a grant.
 */
@file:JvmName("LocationSelectFragmentPermissionsDispatcher")

package com.brimemex.future.activity.common.location

import permissions.dispatcher.PermissionUtils

private const val REQUEST_GETLOCATION = 1
private val PERMISSION_GETLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION")
fun LocationSelectFragment.getLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_GETLOCATION)) {
        getLocation()
    } else {
        requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION)
    }
}

fun LocationSelectFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Only the code used by the request above is handled, and other request codes fall through
        // silently.
        REQUEST_GETLOCATION -> {
            // On denial nothing happens, and no rationale or retry is shown.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                getLocation()
            }
        }
    }
}

/*
 * Answers connectivity questions from the capabilities of the active network, which is looked up
 * again on each call. A null context, a missing service and no active network all read as false.
 */
package com.bratelor.dls.marble.basesdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetUtils {

    private fun capabilities(context: Context?): NetworkCapabilities? {
        // Any missing link between the context and the active network ends in null, so the public
        // checks return false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    @JvmStatic
    fun netIsConnected(context: Context?): Boolean = capabilities(context) != null

    @JvmStatic
    fun hasInternet(context: Context?): Boolean =
        capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    @JvmStatic
    fun isWifiOpen(context: Context?): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}

/*
 * Converts a URI into a Route, or returns null when it is not handled.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri

interface RouteFactory {

    fun handleUrl(url: Uri): Route?
}

/*
 * Accepts only host-less URIs that use the marble scheme and have a path, yet returns null even
 * for those, so Router continues.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri

class InnerFactory : RouteFactory {

    private companion object {
        const val schemeInner = "marble"
    }

    override fun handleUrl(url: Uri): Route? {
        if (!url.host.isNullOrEmpty()) return null
        url.scheme.takeIf { it == schemeInner } ?: return null

        url.path ?: return null
        return null
    }
}

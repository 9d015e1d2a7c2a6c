/*
 * Turns URIs on listed hosts whose path starts with /ncov/ into a UrlRoute carrying the full URI
 * string; all other URIs give null.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri
import com.brimemex.future.marble.common.router.routes.UrlRoute

class UrlFactory : RouteFactory {
    override fun handleUrl(url: Uri): Route? {
        url.host?.let {  host ->
            host.also {
                // A missing host skips this filter; otherwise the host must equal a listed entry
                // or be a subdomain of one.
                if (UrlFactory.host.find { host == it || host.endsWith(".$it") } == null) {
                    return null
                }
            }
        }
        return url.path?.let { path ->
            return@let when {
                path.startsWith("/ncov/") -> UrlRoute(url.toString())
                else -> null
            }
        }
    }

    companion object {
        private val host = listOf(
            "10.4.40.168",
            "10.4.40.54",
            "portal.example",
        )
    }
}

/*
 * Filters a URI by host and path, but every path through handleUrl ends in null, so Router always
 * moves on to the next factory.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri

class CommonFactory : RouteFactory {
    override fun handleUrl(url: Uri): Route? {

        url.host?.let {  host ->
            host.also {
                // A host passes if it equals a listed entry or ends with a dot plus one, so x.h
                // matches h; a URI with no host skips this check.
                if (CommonFactory.host.find { host == it || host.endsWith(".$it") } == null) {
                    return null
                }
            }
        }
        url.path?.run {
            if (!startsWith('/')) "/$this" else this
        }?.also { fullPath ->
            var path = fullPath
            val pathSegments = url.pathSegments
            if (path.startsWith("/mobile/")) {
                // keeps the leading slash of the remaining path
                path = path.substring("/mobile".length)
                pathSegments.subList(1, pathSegments.size)
            }
            path.startsWith("/detail")
        } ?: return null

        return null
    }

    companion object {
        private val host = listOf(
            "10.4.40.168",
            "10.4.40.54",
            "portal.example",
        )
    }
}

/*
 * Holds an ordered list of factories and asks each one in turn for a Route; the first non-null
 * result wins, so position in the list is priority.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri

class Router private constructor() {
    companion object {
        private val factories = mutableListOf<RouteFactory>(
            InnerFactory(),
            CommonFactory(),
            UrlFactory(),
            FutureFactory(),
        )

        @JvmStatic
        fun insertFactory(factory: RouteFactory) {
            // Removing an existing equal factory first keeps a single copy, moving it to the front
            // instead of duplicating it.
            if (factory in factories) {
                factories.remove(factory)
            }
            factories.add(0, factory)
        }

        @Suppress("unused")
        @JvmStatic
        fun handleUrl(url: String): Route? {
            return handleUri(Uri.parse(url))
        }

        @JvmStatic
        fun handleUri(uri: Uri): Route? {

            for (factory in factories) {
                val route = factory.handleUrl(uri)
                if (route != null) {
                    return route
                }
            }
            return null
        }
    }
}

/*
 * Turns an incoming link into a Route by matching its path and reading the query parameters that
 * path needs. Each branch either builds one route class from this package or the router's own
 * packages, or leaves the match. A missing required parameter, an unmatched path or a branch that
 * does not return all reach the final null, which tells the caller this factory does not handle
 * the link.
 */
package com.brimemex.future.activity.common.route

import android.net.Uri
import android.text.TextUtils
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.common.router.RouteFactory
import com.brimemex.future.marble.common.router.allfutureroute.CategoryPageRoute
import com.brimemex.future.marble.common.router.channel.AllFutureMainRoute

class EventFactory : RouteFactory {
    override fun handleUrl(url: Uri): Route? {
        // A URI with no path cannot match any branch, so it is rejected at once.
        val path = url.path ?: return null
        when (path) {
            "/mainPage" -> {
                val userId = url.getQueryParameter("userId") ?: return null
                return UserHomepageRoute(userId)
            }
            "/tagDetail" -> {
                val tagId = url.getQueryParameter("tagId") ?: return null
                val switch = url.getQueryParameter("switch")
                // Only the exact value "circle" selects tab 1. For example,
                // "/tagDetail?tagId=5&switch=circle" gives TagNodeRoute("5", 1), while a missing
                // or different switch gives tab 0.
                return if (TextUtils.equals(switch, "circle")) {
                    TagNodeRoute(
                        tagId,
                        1
                    )
                } else {
                    TagNodeRoute(tagId, 0)
                }
            }
            "/categoryPage" -> {
                val selectedFilterTagId = url.getQueryParameter("selectedFilterTagId")
                val selectedTabTagId = url.getQueryParameter("selectedTabTagId")
                // categoryId is required: a missing value returns null, a non-numeric value
                // throws.
                val categoryId = url.getQueryParameter("categoryId")?.toLong() ?: return null
                // Absent or empty tab and filter ids become -1, so "/categoryPage?categoryId=3"
                // gives CategoryPageRoute(3, -1, -1). A non-empty value that is not numeric
                // throws.
                return CategoryPageRoute(
                    categoryId,
                    if (selectedTabTagId.isNullOrEmpty()) -1 else selectedTabTagId.toLong(),
                    if (selectedFilterTagId.isNullOrEmpty()) -1 else selectedFilterTagId.toLong()
                )
            }
            "/mainTab" -> {
                // A missing index defaults to 0; an index that is present but not an integer
                // throws.
                return AllFutureMainRoute((url.getQueryParameter("index") ?: "0").toInt())
            }
            "/activityDetail" -> {
                val id = url.getQueryParameter("id")
                // An absent signUpFlag reads as false.
                val signUpFlag = url.getBooleanQueryParameter("signUpFlag", false)
                if (id != null) {
                    return EventDetailRoute(id, signUpFlag)
                }
            }
            "/imDetail" -> {
                val id = url.getQueryParameter("id")
                val type = url.getQueryParameter("type")
                // A null type is still passed on, and IMRoute then treats it as a group chat.
                if (id != null) {
                    return IMRoute(id, type)
                }
            }
            "/notificationDetail" -> {
                return NotificationRoute()
            }
            "/signUpDetail" -> {
                val id = url.getQueryParameter("userRegistrationId")
                if (id != null) {
                    return SignDetailRoute(id)
                }
            }
            "/releaseList" -> {
                // switchTab stays a string and becomes the route id, with "0" as the default tab.
                val id = url.getQueryParameter("switchTab") ?: "0"
                return ReleaseEventListRoute(id)
            }
            "/signUpList" -> {
                val id = url.getQueryParameter("switchTab") ?: "0"
                return SignEventListRoute(id)
            }
            "/orderDetail" -> {
                val id = url.getQueryParameter("orderId")
                if (id != null) {
                    return OrderDetailRoute(id)
                }
            }
            "/fansList" -> {
                return FanListRoute()
            }
        }
        // Reached by unmatched paths and by the branches that return nothing when their id is
        // null.
        return null
    }
}

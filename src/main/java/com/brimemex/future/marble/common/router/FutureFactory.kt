/*
 * Maps a URI path to one of the concrete Route types and reads each route's arguments from query
 * parameters; the host is never checked here. Each branch either returns a Route or, when a
 * required parameter is absent, ends in null. Numeric parameters are parsed directly, so a
 * non-numeric value throws NumberFormatException instead of yielding null.
 */
package com.brimemex.future.marble.common.router

import android.net.Uri
import android.text.TextUtils
import com.brimemex.future.marble.common.router.allfutureroute.AdviceRoute
import com.brimemex.future.marble.common.router.allfutureroute.CategoryPageRoute
import com.brimemex.future.marble.common.router.allfutureroute.ChannelRoute
import com.brimemex.future.marble.common.router.allfutureroute.ChannelTagRoute
import com.brimemex.future.marble.common.router.allfutureroute.CommentDetailRoute
import com.brimemex.future.marble.common.router.allfutureroute.EditRoute
import com.brimemex.future.marble.common.router.allfutureroute.EmptyRoute
import com.brimemex.future.marble.common.router.allfutureroute.LikeUserRoute
import com.brimemex.future.marble.common.router.allfutureroute.MediaListRoute
import com.brimemex.future.marble.common.router.allfutureroute.NativeWithJsonRoute
import com.brimemex.future.marble.common.router.allfutureroute.NodeRoute
import com.brimemex.future.marble.common.router.allfutureroute.PersonalPageRoute
import com.brimemex.future.marble.common.router.allfutureroute.StarDetailRoute
import com.brimemex.future.marble.common.router.allfutureroute.TemplateChannelRoute
import com.brimemex.future.marble.common.router.allfutureroute.VenueDetailRoute
import com.brimemex.future.marble.common.router.channel.AllFutureMainRoute

/**
 * 路由
 */
class FutureFactory : RouteFactory {
    override fun handleUrl(url: Uri): Route? {
        url.path?.run {
            // Paths are compared with ==, so matching is exact and case-sensitive: /website or
            // /stardetail/ would not reach these branches.
            when {
                this == "/stardetail" -> {
                    url.getQueryParameter("id")?.let {
                        return StarDetailRoute(it)
                    }
                }
                this == "/venue" -> {
                    url.getQueryParameter("id")?.let {
                        return VenueDetailRoute(it)
                    }
                }
                this == "/medialist" -> {
                    url.getQueryParameter("mainId")?.let {
                        return MediaListRoute(it)
                    }
                }
                this == "/gamedetail" -> {
                    url.getQueryParameter("id")?.let {
                        // Game detail reuses ChannelRoute with fixed arguments: page type detail,
                        // channel type game, anchor flag "0" and an empty audit status.
                        return ChannelRoute(it, "detail", "game", "0", "")
                    }
                }
                this == "/webSite" -> {
                    // Only pageType is required here; id falls back to "0", and the other three
                    // values stay null when absent and are passed to ChannelRoute as they are.
                    val id: String = url.getQueryParameter("id") ?: "0"
                    val pageType: String? = url.getQueryParameter("pageType")
                    val channelType: String? = url.getQueryParameter("channelType")
                    val isAnchorComment: String? = url.getQueryParameter("isAnchorComment")
                    val auditStatus: String? = url.getQueryParameter("auditStatus")
                    if (pageType != null) {
                        return ChannelRoute(
                            id,
                            pageType,
                            channelType,
                            isAnchorComment,
                            auditStatus
                        )
                    }
                }
                this == "/nativewithjson" -> {
                    url.getQueryParameter("type")?.let { type ->
                        val title = url.getQueryParameter("title") ?: return null
                        val jsonString = url.getQueryParameter("jsonString") ?: return null
                        return NativeWithJsonRoute(type, title, jsonString)
                    }
                }
                this == "/templateChannel" -> {
                    val selectedTagName: String? =
                        url.getQueryParameter("selectedTagName")
                    val selectedCategoryIndex: String? =
                        url.getQueryParameter("selectedCategoryIndex")
                    val channelCode: String =
                        url.getQueryParameter("channelCode") ?: return null
                    // A missing selectedCategoryIndex gives 0; a present one must parse as an int,
                    // so an empty string or "abc" throws.
                    val selectedCategoryIndexInt =
                        if (selectedCategoryIndex != null) Integer.parseInt(
                            selectedCategoryIndex
                        ) else 0
                    return TemplateChannelRoute(channelCode, selectedTagName, selectedCategoryIndexInt)
                }
                this == "/nodeDetail" -> {
                    // Both nodeId and nodeType must be present; if either is missing, the nested
                    // lets do nothing and control reaches the null return after the when.
                    url.getQueryParameter("nodeId")?.let { nodeId ->
                        url.getQueryParameter("nodeType")?.let { nodeType ->
                            return NodeRoute(
                                nodeId,
                                nodeType
                            )
                        }
                    }
                }
                this == "/customRemindDetail" -> {
                }
                this == "/empty" -> {
                    return EmptyRoute()
                }
                this == "/mainPage" -> {
                    url.getQueryParameter("userId")?.let {
                        return PersonalPageRoute(it)
                    }
                }
                this == "/commentDetail" -> {
                    // All three parameters are required; the first missing one returns null before
                    // the rest are read.
                    val commentId = url.getQueryParameter("commentId") ?: return null
                    val socialId = url.getQueryParameter("socialId") ?: return null
                    val socialType = url.getQueryParameter("socialType") ?: return null
                    return CommentDetailRoute(commentId, socialId, socialType)
                }
                this == "/tagDetail" -> {
                    val tagId = url.getQueryParameter("tagId") ?: return null
                    val switch: String? = url.getQueryParameter("switch")
                    // TextUtils.equals treats null and "circle" as different, so a missing switch
                    // gives mode 0; only the exact value circle gives 1.
                    return if (TextUtils.equals(switch, "circle")) {
                        ChannelTagRoute(tagId, 1)
                    } else {
                        ChannelTagRoute(tagId, 0)
                    }
                }
                this == "/editInfo" -> {
                    return EditRoute()
                }
                this == "/advice" -> {
                    return AdviceRoute()
                }
                this == "/likeUsersList" -> {
                    val userMsgId = url.getQueryParameter("userMsgId") ?: return null
                    // type is optional and is passed through as null when absent.
                    val type = url.getQueryParameter("type")
                    return LikeUserRoute(userMsgId, type)
                }
                this == "/categoryPage" -> {
                    val selectedFilterTagId = url.getQueryParameter("selectedFilterTagId")
                    val selectedTabTagId = url.getQueryParameter("selectedTabTagId")
                    // categoryId is required: an absent value makes the safe call yield null and
                    // return null, while a non-numeric one throws from toLong.
                    val categoryId = url.getQueryParameter("categoryId")?.toLong() ?: return null
                    // Tab and filter tag ids default to -1 when absent or empty; for example,
                    // selectedTabTagId="" gives -1 and "12" gives 12.
                    val selectedTagIdLong =
                        if(selectedTabTagId.isNullOrEmpty()) -1L else selectedTabTagId.toLong()
                    val selectedFilterTagIdLong =
                        if(selectedFilterTagId.isNullOrEmpty()) -1L else selectedFilterTagId.toLong()
                    return CategoryPageRoute(categoryId,selectedTagIdLong, selectedFilterTagIdLong)
                }
                this == "/mainTab" -> {
                    // index defaults to "0" and is parsed with Integer.parseInt, so a non-integer
                    // value throws.
                    val index = url.getQueryParameter("index")?: "0"
                    return AllFutureMainRoute(Integer.parseInt(index))
                }
                this == "/gotoPlan" -> {
                    return AllFutureMainRoute(0, true)
                }
            }

            // Reached when no branch matched or a matched branch lacked a required parameter.
            return null
        }

        // A URI with no path cannot match any route.
        return null
    }
}

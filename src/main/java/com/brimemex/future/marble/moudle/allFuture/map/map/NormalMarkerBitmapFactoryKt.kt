/*
 * Maps a node's channel to the drawable used as its marker icon, either from a code string or from
 * a numeric channel id. Both feed-item marker factories use the id form and pass
 * FeedItem.firstLaunchTag. The two tables are not interchangeable. Several drawables in the id
 * table have no string code here. The two forms also differ on unknown input: the string form
 * reuses the concert drawable, while the id form has its own default.
 */
@file:JvmName("NormalMarkerBitmapFactoryKt")

package com.brimemex.future.marble.moudle.allFuture.map.map

import com.brimemex.future.marble.R

/**
 * [NormalMarkerBitmapFactory] 用到的图标 tag 和 res 工具方法
 */

/**
 * tag 转 默认的图标 res id
 */
fun channel2IconResId(channelCode: String): Int {
    // Codes must match exactly, including case. An empty or unknown code gets the same drawable as
    // "concert", so the icon alone cannot tell it apart from that channel.
    return when (channelCode) {
        "concert" -> R.drawable.future_general_map_concert
        "onlineCourse" -> R.drawable.future_general_map_course
        "teleplay" -> R.drawable.future_general_map_tvseries
        "wonder" -> R.drawable.future_general_map_spectacle
        "award" -> R.drawable.future_general_map_award
        "variety" -> R.drawable.future_general_map_varietyshow
        "festival" -> R.drawable.future_general_map_festival
        "musicFestival" -> R.drawable.future_general_map_musicalfestival
        "game" -> R.drawable.future_general_map_game
        "folkways" -> R.drawable.future_general_map_folkway
        "cartoon" -> R.drawable.future_general_map_cartoon
        "artExhibition" -> R.drawable.future_general_map_exhibition
        "parentChild" -> R.drawable.future_general_map_kids
        "eCommerce" -> R.drawable.future_general_map_ecommerce
        "liveShow" -> R.drawable.future_general_map_liveshow
        else -> R.drawable.future_general_map_concert
    }
}

/**
 * 频道 id 转 默认的图标 res id
 */
fun channelId2IconResId(channelId: Long): Int {
    // Ids must match exactly. Any id that is not listed, such as 0 or 1, falls back to
    // future_general_map_default.
    return when (channelId) {
        152002L -> R.drawable.future_general_map_concert
        152014L -> R.drawable.future_general_map_tvseries
        152007L -> R.drawable.future_general_map_spectacle
        152006L -> R.drawable.future_general_map_award
        152003L -> R.drawable.future_general_map_varietyshow
        152004L -> R.drawable.future_general_map_festival
        152015L -> R.drawable.future_general_map_musicalfestival
        152005L -> R.drawable.future_general_map_game
        251008L -> R.drawable.future_general_map_folkway
        152013L -> R.drawable.future_general_map_cartoon
        152016L -> R.drawable.future_general_map_exhibition
        152009L -> R.drawable.future_general_map_kids
        152012L -> R.drawable.future_general_map_ecommerce
        152011L -> R.drawable.future_general_map_liveshow
        351060L -> R.drawable.future_general_map_tongcheng
        236053L -> R.drawable.future_general_map_performance
        438008L -> R.drawable.future_general_map_shop
        357002L -> R.drawable.future_general_map_outdoor
        152018L -> R.drawable.future_general_map_soccer
        152019L -> R.drawable.future_general_map_basketball
        152020L -> R.drawable.future_general_map_esports
        274086L -> R.drawable.future_general_map_sports
        425088L -> R.drawable.future_general_map_star
        237074L -> R.drawable.future_general_map_movie
        else -> R.drawable.future_general_map_default
    }
}

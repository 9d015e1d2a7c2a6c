/*
 * Provides typed access to a private SharedPreferences file named activity_settings. Every read
 * defaults to 0, or to null for the search history, when nothing was saved. Every write goes
 * through apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.brimemex.future.activity.common.prefs

import android.content.Context
import com.bratelor.dls.marble.basesdk.application.ApplicationManager

/**
 * 活动的本地设置，保存在一个私有文件里。
 */
object Settings {

    /**
     * This is a getter, not a stored value, so each access asks the application context again.
     */
    private val prefs
        get() = ApplicationManager.getContext().getSharedPreferences("activity_settings", Context.MODE_PRIVATE)

    /**
     * 首页热门榜单上次展开的时间（毫秒）
     */
    var homeBoardLastShowTime: Long
        get() = prefs.getLong("home_board_last_show_time", 0)
        set(value) = prefs.edit().putLong("home_board_last_show_time", value).apply()

    /**
     * 首页推荐卡片滑动页上次展示的时间（毫秒）
     */
    var homeRecommendSwipeShowTime: Long
        get() = prefs.getLong("home_recommend_swipe_show_time", 0)
        set(value) = prefs.edit().putLong("home_recommend_swipe_show_time", value).apply()

    /**
     * 地点搜索历史，以逗号分隔，没有时为 null
     */
    var poiSearchHistory: String?
        get() = prefs.getString("poi_search_history", null)
        set(value) = prefs.edit().putString("poi_search_history", value).apply()

    /**
     * 发布活动时上次选中的活动类型位置
     */
    var publishTypePosition: Int
        get() = prefs.getInt("publish_type_position", 0)
        set(value) = prefs.edit().putInt("publish_type_position", value).apply()
}

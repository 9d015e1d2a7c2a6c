package com.brimemex.future.marble.moudle.allFuture.main.setting

import android.content.Context
import com.bratelor.dls.marble.basesdk.application.ApplicationManager

/**
 * 全未来的本地设置，保存在一个私有文件里。
 */
object Settings {

    private val prefs =
        ApplicationManager.getContext().getSharedPreferences("all_future_settings", Context.MODE_PRIVATE)

    /**
     * 是否已打开过主页面
     */
    var firstOpen: Boolean
        get() = prefs.getBoolean("first_open", false)
        set(value) = prefs.edit().putBoolean("first_open", value).apply()

    /**
     * 提醒页的开启通知提示是否已被关闭
     */
    var noticeTipClosed: Boolean
        get() = prefs.getBoolean("notice_tip_closed", false)
        set(value) = prefs.edit().putBoolean("notice_tip_closed", value).apply()

    /**
     * 信息流频道推荐：展示记录（JSON）、勾选过的频道 id（JSON）、当前起始分类和是否隐藏 15 天
     */
    fun getLocalFeedRecommendRecords(): String? = prefs.getString("local_feed_recommend_records", null)

    fun setLocalFeedRecommendRecords(records: String) =
        prefs.edit().putString("local_feed_recommend_records", records).apply()

    fun getLocalFeedCheckedIds(): String? = prefs.getString("local_feed_checked_ids", null)

    fun setLocalFeedCheckedIds(ids: String) = prefs.edit().putString("local_feed_checked_ids", ids).apply()

    fun getLocalFeedRecommendId(): Int = prefs.getInt("local_feed_recommend_id", 0)

    fun setLocalFeedRecommendId(id: Int) = prefs.edit().putInt("local_feed_recommend_id", id).apply()

    fun getLocalFeedRecommend15days(): Boolean = prefs.getBoolean("local_feed_recommend_15days", false)
}

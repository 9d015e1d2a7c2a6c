/*
 * Stores app-local flags and strings in one private SharedPreferences file, one fixed key per
 * property, and offers a delegate that keys an Int by its property name. Every write uses apply,
 * so the call returns before the disk write, while later reads in the same process already see the
 * new value.
 */
package com.brimemex.future.marble.moudle.allFuture.main.setting

import android.content.Context
import android.content.SharedPreferences
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 全未来的本地设置，保存在一个私有文件里。
 */
object Settings {

    /**
     * A getter, not a field: each access fetches the file by name again through the application
     * context.
     */
    private val prefs: SharedPreferences
        get() = ApplicationManager.getContext().getSharedPreferences("all_future_settings", Context.MODE_PRIVATE)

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
     * 首页频道推荐：最近两天的展示记录（JSON）、已勾选的频道 id（JSON）、当前轮到的分类
     */
    fun getLocalFeedRecommendRecords(): String? = prefs.getString("local_feed_recommend_records", null)

    /**
     * The JSON is stored as given; nothing here parses or checks it.
     */
    fun setLocalFeedRecommendRecords(records: String) =
        prefs.edit().putString("local_feed_recommend_records", records).apply()

    fun getLocalFeedCheckedIds(): String? = prefs.getString("local_feed_checked_ids", null)

    fun setLocalFeedCheckedIds(ids: String) = prefs.edit().putString("local_feed_checked_ids", ids).apply()

    /**
     * Reads 0 while the key has never been written.
     */
    fun getLocalFeedRecommendId(): Int = prefs.getInt("local_feed_recommend_id", 0)

    fun setLocalFeedRecommendId(id: Int) = prefs.edit().putInt("local_feed_recommend_id", id).apply()

    /**
     * Only a reader here; it is false while the key has never been written.
     */
    fun getLocalFeedRecommend15days(): Boolean = prefs.getBoolean("local_feed_recommend_15days", false)

    /**
     * 登录页的隐私许可是否已被同意
     */
    var loginDialogShown: Boolean
        get() = prefs.getBoolean("login_dialog_shown", false)
        set(value) = prefs.edit().putBoolean("login_dialog_shown", value).apply()

    /**
     * 登录用的手机号和国家区号，没有时为 null
     */
    var phone: String?
        get() = prefs.getString("phone", null)
        set(value) = prefs.edit().putString("phone", value).apply()

    /**
     * Null when unset; writing null with putString removes the key.
     */
    var nationCode: String?
        get() = prefs.getString("nation_code", null)
        set(value) = prefs.edit().putString("nation_code", value).apply()

    /**
     * 开屏信息（JSON），没有时为 null
     */
    var splashInfo: String?
        get() = prefs.getString("splash_info", null)
        set(value) = prefs.edit().putString("splash_info", value).apply()
}

/**
 * An Int kept in these preferences under the property's name.
 */
fun SharedPreferences.int(default: Int) = object : ReadWriteProperty<Any, Int> {
    // The property's name is the key, so renaming the property loses its stored value.
    override fun getValue(thisRef: Any, property: KProperty<*>): Int = getInt(property.name, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) =
        edit().putInt(property.name, value).apply()
}

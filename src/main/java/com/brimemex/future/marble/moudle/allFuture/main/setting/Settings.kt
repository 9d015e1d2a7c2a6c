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
}

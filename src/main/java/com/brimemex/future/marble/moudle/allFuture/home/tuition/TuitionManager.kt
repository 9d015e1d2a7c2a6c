/*
 * Keeps the tuition guide's state in one private SharedPreferences file: the guide step,
 * per-category and per-channel dialog delay flags, and the time the plan bubble was last shown.
 * showTuition starts the mask guide only while the step is STEP_ZERO and advances the step at
 * once, so the guide opens at most once for the stored step; tuitionOver reads the same value.
 * whetherToShowPlanBubble compares the stored bubble time with a weekly cutoff taken from today's
 * weekday.
 */
package com.brimemex.future.marble.moudle.allFuture.home.tuition

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant
import com.brimemex.future.marble.moudle.allFuture.main.setting.int
import com.weikaiyun.fragmentation.SupportActivity
import java.util.Calendar

object TuitionManager {

    private val prefs =
        ApplicationManager.getContext()
            .getSharedPreferences("all_future_tuition_manager", Context.MODE_PRIVATE)

    /**
     * 新手引导步骤
     * 0:初始
     * 1:首页滑动后
     */
    var tuitionStep by prefs.int(STEP_ZERO)

    /**
     * 保存分类弹窗是否延期
     */
    fun saveDelayCategoryDialog(categoryId: Long, delayed: Boolean) {
        // Category flags live under "category_<id>", while channel flags use the raw channel code
        // as their key in the same file.
        prefs.edit().putBoolean("category_$categoryId", delayed).apply()
    }

    /**
     * 保存渠道弹窗是否延期
     */
    fun saveDelayChannelDialog(channelCode: String, delayed: Boolean) {
        prefs.edit().putBoolean(channelCode, delayed).apply()
    }

    /**
     * 获取分类弹窗是否延期
     */
    fun getDelayCategoryDialog(categoryId: Long): Boolean {
        // An id that was never saved reads as false, meaning not delayed.
        return prefs.getBoolean("category_$categoryId", false)
    }

    /**
     * 获取渠道弹窗是否延期
     */
    fun getDelayChannelDialog(channelCode: String): Boolean {
        return prefs.getBoolean(channelCode, false)
    }

    /**
     * 获取上次弹出计划气泡的时间点
     */
    fun getLastShowPlanBubbleTime(): Long {
        // 0 means never shown, which makes whetherToShowPlanBubble return true on any day.
        return prefs.getLong(LAST_SHOW_PLAN_BUBBLE_TIME, 0L)
    }

    /**
     * 保存弹出计划气泡的时间点
     */
    fun saveLastShowPlanBubbleTime(time: Long) {
        prefs.edit().putLong(LAST_SHOW_PLAN_BUBBLE_TIME, time).apply()
    }

    fun showTuition(activity: SupportActivity, clippedView: View?) {
        // Stays null when no view is given; otherwise it holds one rectangle with the view's
        // visible area in global coordinates.
        var rects: List<Rect>? = null
        if (clippedView != null) {
            val rect = Rect()
            clippedView.getGlobalVisibleRect(rect)
            rects = listOf(rect)
        }
        if (tuitionStep == STEP_ZERO) {
            activity.extraTransaction()
                .startForResultNotHideSelf(TuitionMaskFragment.newInstance(rects), Constant.REQUEST_SHOW_TUITION)
            // The step moves on as soon as the mask is started, not when its result comes back, so
            // a second call does nothing even if the guide was left early.
            tuitionStep = STEP_HOME_SCROLL
        }
    }

    /**
     * 判断是否展示计划气泡
     */
    fun whetherToShowPlanBubble(): Boolean {
        val lastShowPlanBubbleTime = getLastShowPlanBubbleTime()
        val nowMillis = System.currentTimeMillis()
        var calendar = Calendar.getInstance()
        val nowCalendar = Calendar.getInstance()
        nowCalendar.timeInMillis = nowMillis
        // The cutoff is this week's Thursday at 00:00:00. On Sunday it goes three days back; on
        // Thursday to Saturday it moves by THURSDAY minus today. Example: Saturday is 7, so 5 - 7
        // = -2 days lands on Thursday. Monday to Wednesday yield 0.
        val lastMillis = when (nowCalendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> {
                calendar.add(Calendar.DAY_OF_MONTH, -3)
                calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0,
                    0,
                    0
                )
                calendar.timeInMillis
            }
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY -> {
                calendar.add(
                    Calendar.DAY_OF_MONTH,
                    Calendar.THURSDAY - nowCalendar.get(Calendar.DAY_OF_WEEK)
                )
                calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    0,
                    0,
                    0
                )
                calendar.timeInMillis
            }
            else -> {
                0L
            }
        }
        val nowDayOfWeek = nowCalendar.get(Calendar.DAY_OF_WEEK)
        // Never shown means true. Otherwise only Thursday to Sunday can return true, and only if
        // the last showing came before this week's cutoff: shown Wednesday gives true on Friday,
        // while shown Thursday gives false until the next Thursday.
        return lastShowPlanBubbleTime == 0L || ((nowDayOfWeek != Calendar.MONDAY && nowDayOfWeek != Calendar.TUESDAY && nowDayOfWeek != Calendar.WEDNESDAY) && lastShowPlanBubbleTime < lastMillis)
    }


    /**
     * 新手引导是否结束
     */
    fun tuitionOver(): Boolean {
        return tuitionStep >= STEP_HOME_SCROLL
    }
}

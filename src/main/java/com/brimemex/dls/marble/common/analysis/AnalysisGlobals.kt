/*
 * Package-level state and helpers for analysis records: the session id, channel, project and a
 * flag for the extra SDK, plus the unsent counter and uploader read from the report package.
 * createAnalysis stamps a new record with the session id, wall-clock text and elapsed time. The
 * param helpers copy key/value data into the record's page, mod and item objects, and insertActor
 * stores records. isEffectiveShownOnWindow decides whether a view counts as visible.
 */
package com.brimemex.dls.marble.common.analysis

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.brimemex.future.marble.moudle.allFuture.common.report.InsertActor
import com.brimemex.future.marble.moudle.allFuture.common.report.UpLoadActor
import com.brimemex.future.marble.moudle.allFuture.common.report.userAgent
import java.util.concurrent.atomic.AtomicInteger

// ANLS、AnalysisManager 共用的状态与工具：记录先存入本地表，进入后台时由 upLoadActor 一并上报。

internal val am = AnalysisManager()

/**
 * Read at each createAnalysis, so a change affects only records created afterwards. A null value
 * leaves the record's sessionID null.
 */
var seesionId: String? = null

internal var channel: String? = null

internal var project: String? = null

internal var useWanmeiSDK = false

/**
 * Elapsed time, not wall-clock, so changing the device clock does not move it.
 */
internal var appearTime = SystemClock.elapsedRealtime()

/**
 * 本地表中还未上报的记录数，与报表共用一个计数
 */
internal val countUnUp: AtomicInteger
    get() = com.brimemex.future.marble.moudle.allFuture.common.report.countUnUp

/**
 * 与报表共用的上报
 */
internal val upLoadActor: UpLoadActor
    get() = com.brimemex.future.marble.moudle.allFuture.common.report.upLoadActor

/**
 * 事件发生的时间戳（毫秒）
 */
internal val timeTracking: String
    get() = System.currentTimeMillis().toString()

/**
 * Stamps two clocks: timeTracking is wall-clock milliseconds as text, while time uses
 * elapsedRealtime, which does not jump when the user changes the clock.
 */
internal fun createAnalysis(): Analysis = Analysis().apply {
    sessionID = seesionId
    // Fully qualified so it reads the top-level property; the bare name inside apply would resolve
    // to the record's own field.
    timeTracking = com.brimemex.dls.marble.common.analysis.timeTracking
    time = SystemClock.elapsedRealtime()
}

/**
 * 与报表共用本地表，开启了日志 SDK 时同时交给它
 */
internal val insertActor = InsertActor<Analysis>({ it.ua = userAgent(channel) }) { id, value, analysis ->
    if (useWanmeiSDK) doInsert(id, value, analysis)
}

/**
 * 已显示在窗口上，且至少一半面积可见
 */
internal val View.isEffectiveShownOnWindow: Boolean
    get() {
        // Without the size check a 0x0 view would pass, since any visible area times 2 is at least
        // 0.
        if (!isShown || width == 0 || height == 0) return false
        val rect = Rect()
        // Long math avoids Int overflow on large areas. Example: a 100x200 view with 100x100
        // visible gives 20000 >= 20000, so exactly half counts as shown.
        return getGlobalVisibleRect(rect) && rect.width().toLong() * rect.height() * 2 >= width.toLong() * height
    }

/**
 * 参数成对给出：key1, value1, key2, value2 ...
 */
private fun JSONObject.putPairs(params: Array<out String>) {
    // Steps by two. A trailing key without a value is dropped, and a repeated key keeps its last
    // value.
    var i = 0
    while (i + 1 < params.size) {
        this[params[i]] = params[i + 1]
        i += 2
    }
}

internal fun pageParamAnalysis(param: Array<out String>, a: Analysis) {
    a.pageParam.putPairs(param)
}

internal fun pageParamAnalysis(param: Map<String, Any?>, a: Analysis) {
    a.pageParam.putAll(param)
}

/**
 * The page object is merged after the mod pairs with putAll, replacing same-named keys already in
 * the record's page params.
 */
internal fun modParamAnalysis(modParam: Array<out String>, a: Analysis, pageParam: JSONObject? = null) {
    a.modParam.putPairs(modParam)
    pageParam?.let { a.pageParam.putAll(it) }
}

internal fun itemParamAnalysis(
    itemParam: Array<out String>, a: Analysis, pageParam: JSONObject?, modParam: JSONObject? = null
) {
    // Item pairs go into param. Page and mod objects, when given, are merged into the record's own
    // with putAll, replacing keys the record already holds.
    a.param.putPairs(itemParam)
    pageParam?.let { a.pageParam.putAll(it) }
    modParam?.let { a.modParam.putAll(it) }
}

internal fun itemParamAnalysis(
    itemParam: Map<String, Any?>, a: Analysis, pageParam: JSONObject?, modParam: JSONObject? = null
) {
    a.param.putAll(itemParam)
    pageParam?.let { a.pageParam.putAll(it) }
    modParam?.let { a.modParam.putAll(it) }
}

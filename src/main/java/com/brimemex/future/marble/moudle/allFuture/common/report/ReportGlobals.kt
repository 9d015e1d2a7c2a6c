/*
 * Holds the shared state of analytics reporting: the session, the channel, when the app came to
 * the front and how many stored records are not yet uploaded. createAnalysis starts a record and
 * paramAnalysis fills it from key-value pairs. InsertActor then adds the user agent on an IO
 * coroutine, stores the JSON locally and forwards it to doInsert when the SDK flag is set.
 * background() records how long the app stayed in front, uploadAndDeleteAll hands the work to
 * UpLoadActor, and createRequest packs stored rows into one upload.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report

import android.os.Build
import android.os.SystemClock
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.Analysis
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.FutureUploadParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.sendBlocking
import java.util.concurrent.atomic.AtomicInteger

// Report 与 UpLoadActor 共用的状态：记录先存入本地表 future_analysis，进入后台时一并上报后删除。

internal var sessionId: String? = null

internal var channel: String? = null

internal var useWanmeiSDK = false

/**
 * Start of the current stay in front, on the elapsedRealtime clock. background() subtracts it from
 * now.
 */
internal var appearTime = SystemClock.elapsedRealtime()

/**
 * 上次上报成功的时间（elapsedRealtime）
 */
internal var lastUpload = 0L

/**
 * 本地表中还未上报的记录数
 */
internal val countUnUp = AtomicInteger(0)

internal val upLoadActor = UpLoadActor()

/**
 * timeTracking is wall-clock ms as text. time is elapsedRealtime, which does not jump when the
 * device clock is changed.
 */
internal fun createAnalysis(): Analysis = Analysis().apply {
    sessionID = sessionId
    timeTracking = System.currentTimeMillis().toString()
    time = SystemClock.elapsedRealtime()
}

/**
 * 每个 KV 写入记录的 param
 */
internal fun paramAnalysis(analysis: Analysis, params: Array<out KV>) {
    // A later KV with the same key overwrites an earlier one.
    params.forEach { analysis.param[it.key] = it.value }
}

/**
 * "渠道;平台;机型;设备id;系统版本;网络;应用版本"
 */
internal fun userAgent(channel: String?): String {
    val context = ApplicationManager.getContext()
    // A null channel becomes an empty first field. On Wi-Fi with no channel, the text starts
    // ";android;" followed by model, device id, release, "wifi" and the app version.
    return listOf(
        channel ?: "", "android", Build.MODEL, EnvUtils.getDeviceUUID(context), Build.VERSION.RELEASE,
        if (NetUtils.isWifiOpen(context)) "wifi" else "mobile", EnvUtils.getVersionName()
    ).joinToString(";")
}

/**
 * 依次把记录（A 为记录的类型）经 prepare 补全后存入本地表 future_analysis，再交给 forward（日志 SDK）
 */
internal class InsertActor<A : Any>(
    private val prepare: (A) -> Unit,
    private val forward: suspend (Long, String, A) -> Unit
) {
    /**
     * The buffer is unlimited and there is one consumer, so records are prepared, stored and
     * forwarded one at a time, in the order they were sent.
     */
    private val actor = GlobalScope.actor<A>(Dispatchers.IO, Channel.UNLIMITED) {
        for (analysis in channel) {
            try {
                prepare(analysis)
                val value = JSON.toJSONString(analysis)
                // The count rises only after the insert succeeds. A failure in prepare,
                // serialisation or the insert skips both the count and forward.
                val id = AllFutureDatabase.getInstance().futureAnalysisDao().insert(FutureAnalysis(value))
                countUnUp.incrementAndGet()
                forward(id, value, analysis)
            } catch (e: Exception) {
                // 写入失败时丢弃这条记录
            }
        }
    }

    /**
     * Blocks the calling thread only while the channel would refuse an element; with the unlimited
     * buffer, the send does not wait for space.
     */
    fun sendBlocking(analysis: A) {
        actor.sendBlocking(analysis)
    }
}

internal val insertActor = InsertActor<Analysis>({ it.ua = userAgent(channel) }) { id, value, analysis ->
    if (useWanmeiSDK) doInsert(id, value, analysis)
}

/**
 * 应用退到后台：记一条 background 页面，停留时长为本次在前台的秒数
 */
internal fun background() {
    val analysis = createAnalysis()
    analysis.pageName = "background"
    analysis.actionType = "pageShow"
    // In seconds with a fraction: 90,500 ms in front gives "90.5".
    analysis.setResidenceTime(((SystemClock.elapsedRealtime() - appearTime) / 1000f).toString())
    insertActor.sendBlocking(analysis)
}

internal fun uploadAndDeleteAll() {
    upLoadActor.sendBlocking()
}

/**
 * 多条记录合成一次上报：key 为所有记录字段的并集，actions 每行为一条记录按 key 顺序的值（没有的为 null）
 */
internal fun createRequest(analysis: Array<FutureAnalysis>): FutureUploadParam {
    // Rows {a:1,b:2} and {b:3,c:4} give key [a,b,c] and actions [[1,2,null],[null,3,4]].
    // LinkedHashSet keeps keys in the order they first appear.
    val rows = analysis.map { JSON.parseObject(it.value) }
    val keys = LinkedHashSet<String>()
    rows.forEach { keys.addAll(it.keys) }
    return FutureUploadParam().apply {
        key = keys.toList()
        actions = rows.map { row -> keys.map { row[it] } }
    }
}

package com.brimemex.future.marble.moudle.allFuture.common.report

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.moudle.allFuture.common.db.AllFutureDatabase
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.Analysis
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.FutureUploadParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.actor
import java.util.concurrent.atomic.AtomicInteger

/**
 * State and helpers behind Report: records are stored in the future_analysis table by insertActor
 * and sent in batches by upLoadActor.
 */

/** Uploads once this many records wait, or when the last upload is older than UPLOAD_INTERVAL. */
internal const val UPLOAD_COUNT = 20
internal const val UPLOAD_INTERVAL = 60_000L

internal var sessionId: String? = ""
internal var channel: String? = null
internal var useWanmeiSDK = false
internal var appearTime = SystemClock.elapsedRealtime()
internal var lastUpload = SystemClock.elapsedRealtime()

/** Records stored and not yet uploaded. */
internal val countUnUp = AtomicInteger(0)

internal val upLoadActor by lazy { UpLoadActor() }

/**
 * Stores each record as JSON, hands it to the log SDK when that is in use, and starts an upload
 * when enough records wait or the last upload is old.
 */
internal val insertActor by lazy {
    GlobalScope.actor<Analysis>(Dispatchers.IO, 100) {
        for (analysis in channel) {
            val value = JSON.toJSONString(analysis)
            val id = AllFutureDatabase.getInstance().futureAnalysisDao().insert(FutureAnalysis(value))
            countUnUp.incrementAndGet()
            if (useWanmeiSDK) {
                doInsert(id, value, analysis)
            }
            if (countUnUp.get() >= UPLOAD_COUNT || SystemClock.elapsedRealtime() - lastUpload > UPLOAD_INTERVAL) {
                upLoadActor.send()
            }
        }
    }
}

/**
 * A record stamped with the session, the time ("timeTracking", epoch millis) and the UA
 * "channel;platform;model;deviceID;systemVersion;networkEnv;appVersion".
 */
internal fun createAnalysis(): Analysis {
    val now = System.currentTimeMillis()
    return Analysis().apply {
        time = now
        timeTracking = now.toString()
        sessionID = sessionId
        UA = userAgent()
    }
}

@SuppressLint("HardwareIds")
private fun userAgent(): String {
    val context = ApplicationManager.getContext()
    val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    @Suppress("DEPRECATION")
    val network = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo?.typeName?.lowercase() ?: "none"
    val version = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
    return listOf(channel ?: "", "android", Build.MODEL, deviceId, Build.VERSION.RELEASE, network, version)
        .joinToString(";")
}

/**
 * Puts each KV into the record's param.
 */
internal fun paramAnalysis(analysis: Analysis, params: Array<out KV>) {
    val json = JSONObject()
    params.forEach { json[it.key] = it.value }
    analysis.param = json
}

/**
 * Records the app going to the background, with the seconds it was in front.
 */
internal fun background() {
    val analysis = createAnalysis()
    analysis.actionType = "pageShow"
    analysis.pageName = "background"
    analysis.setResidenceTime(((SystemClock.elapsedRealtime() - appearTime) / 1000f).toString())
    insertActor.sendBlocking(analysis)
}

/**
 * Starts an upload of every stored record, if any is waiting.
 */
internal fun uploadAndDeleteAll() {
    if (countUnUp.get() <= 0) return
    upLoadActor.sendBlocking()
}

/**
 * Stored records as one table: key lists every field name met, in order of first appearance, and
 * each action holds one record's values in key order (null where a record lacks the field).
 */
internal fun createRequest(analysis: Array<FutureAnalysis>): FutureUploadParam {
    val rows = analysis.map { JSON.parseObject(it.value) }
    val keys = LinkedHashSet<String>()
    rows.forEach { keys.addAll(it.keys) }
    return FutureUploadParam().apply {
        key = keys.toList()
        actions = rows.map { row -> keys.map { row[it] } }
    }
}

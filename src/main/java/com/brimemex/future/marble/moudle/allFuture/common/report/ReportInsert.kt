/*
 * Turns one stored analysis record into a flat string map and sends it to the Dfga SDK as an event
 * named by the record's actionType. On the IO dispatcher, it parses the record's JSON and lifts
 * fields nested under param to the top level. It then splits the semicolon-separated UA field into
 * seven named fields and tags the map with the insert id as logID.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brimemex.future.marble.moudle.allFuture.common.report.bean.Analysis
import com.wellevia.dfga.sdk.DfgaPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun doInsert(insert: Long, value: String, analysis: Analysis) {
    withContext<Unit>(Dispatchers.IO) {
        val extraMap = HashMap<String, String>()

        extraMap["logID"] = insert.toString()

        val jsonObject = JSON.parseObject(value)

        // 把param中的字段展开到顶层
        jsonObject.remove("param").apply {
            if (this is JSONObject) {
                entries.forEach {
                    jsonObject[it.key] = it.value
                }
            }
        }
        jsonObject.entries.forEach {
            if (it.key == "actionType") {
                // actionType is left out of the map because it already names the event.
                return@forEach
            }

            if (it.key == "UA") {
                // UA needs at least seven parts, in the order channel, platform, model, deviceID,
                // systemVersion, networkEnv, appVersion. For example, a;b;c;d;e;f;g gives
                // channel=a through appVersion=g, and fewer parts throw IndexOutOfBoundsException.
                val userAgent = it.value.toString().split(";")
                extraMap["channel"] = userAgent[0]
                extraMap["platform"] = userAgent[1]
                extraMap["model"] = userAgent[2]
                extraMap["deviceID"] = userAgent[3]
                extraMap["systemVersion"] = userAgent[4]
                extraMap["networkEnv"] = userAgent[5]
                extraMap["appVersion"] = userAgent[6]
            } else {
                // Values are converted with toString, so a null value becomes the text null.
                extraMap[it.key] = it.value.toString()
            }
        }
        // The SDK's return value is only logged.
        Log.d("event", DfgaPlatform.getInstance().uploadEvent(analysis.actionType, extraMap).toString())
    }
}

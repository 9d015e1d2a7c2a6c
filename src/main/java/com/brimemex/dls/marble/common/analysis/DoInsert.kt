/*
 * Flattens one JSON event record into a string map and uploads it through DfgaPlatform under the
 * analysis's action type. Nested objects are hoisted to the top level: originParam keys unchanged,
 * param keys prefixed P_, modParam MP_, pageParam PP_, in that order, so a later hoist overwrites
 * an earlier key of the same name. The UA field is split into seven device fields, actionType is
 * dropped, and every other value is stringified. Any exception is swallowed, so an event that
 * fails parsing or upload is lost.
 */
package com.brimemex.dls.marble.common.analysis

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.analysis.bean.Analysis
import com.wellevia.dfga.sdk.DfgaPlatform

internal suspend fun doInsert(insert: Long, value: String, analysis: Analysis) {
    try {
        val paramObj = HashMap<String, String>()
        paramObj["logID"] = insert.toString()
        val adjustedObj = JSON.parseObject(value)
        // Non-object values under these keys are removed and discarded; for example
        // {"param":{"id":3}} ends up as P_id=3.
        adjustedObj.remove("originParam")?.let {
            if (it is JSONObject) {
                it.entries.forEach { child ->
                    adjustedObj[child.key] = child.value
                }
            }
        }
        adjustedObj.remove("param")?.let {
            if (it is JSONObject) {
                it.entries.forEach { child ->
                    adjustedObj["P_${child.key}"] = child.value
                }
            }
        }
        adjustedObj.remove("modParam")?.let {
            if (it is JSONObject) {
                it.entries.forEach { child ->
                    adjustedObj["MP_${child.key}"] = child.value
                }
            }
        }
        adjustedObj.remove("pageParam")?.let {
            if (it is JSONObject) {
                it.entries.forEach { child ->
                    adjustedObj["PP_${child.key}"] = child.value
                }
            }
        }
        // A record key named logID overwrites the log ID set above, because record entries are
        // copied after it.
        adjustedObj.entries.forEach { entity ->
            if ("actionType" == entity.key) {
                return@forEach
            } else if ("UA" == entity.key) {
                val rawUA = entity.value.toString()
                // UA needs at least seven ';'-separated parts; "a;b;c;d;e;f;g" maps channel=a
                // through appVersion=g, extra parts are ignored, and fewer parts throw and skip
                // the upload.
                val group = rawUA.split(";")
                paramObj["channel"] = group[0]
                paramObj["platform"] = group[1]
                paramObj["model"] = group[2]
                paramObj["deviceID"] = group[3]
                paramObj["systemVersion"] = group[4]
                paramObj["networkEnv"] = group[5]
                paramObj["appVersion"] = group[6]
            } else {
                paramObj[entity.key] = entity.value.toString()
            }
        }
        val insertResult = DfgaPlatform.getInstance()
            .uploadEvent(analysis.actionType, paramObj)
        Log.d("event", "$insertResult")
    } catch (e: Exception) {
        // 上报失败时忽略
    }
}

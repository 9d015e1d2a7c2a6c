/*
 * Holds one report parameter and renders it as a JSON object string with a single entry.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report

import com.alibaba.fastjson.JSONObject

class KV(val key: String, val value: String?) {
    override fun toString(): String {
        return JSONObject().apply {
            put(key, value)
        }.toString()
    }
}

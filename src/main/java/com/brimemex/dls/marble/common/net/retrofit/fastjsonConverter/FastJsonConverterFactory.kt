/*
 * Converts Retrofit bodies with fastjson. A request becomes UTF-8 JSON text. A response is read as
 * text. Unless the method carries KeepHTML, the text is parsed to a generic tree, each string
 * holding an entity is decoded in place, and the tree is written back to JSON and parsed again
 * into the target type.
 */
package com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter

import android.text.Html
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 用 fastjson 读写请求与返回。返回里的字符串默认把 html 实体（如 &amp;）还原，接口方法标了 KeepHTML 时保留原样。
 */
class FastJsonConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val keepHtml = annotations.any { it is KeepHTML }
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                val text = it.string()
                // Decoding costs an extra parse and serialise. Example: {"t":"a &amp; b"} becomes
                // "a & b" before binding.
                JSON.parseObject<Any?>(if (keepHtml) text else JSON.toJSONString(unescape(JSON.parse(text))), type)
            }
        }
    }

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        return Converter<Any?, RequestBody> { JSON.toJSONString(it).toRequestBody(JSON_TYPE) }
    }

    /**
     * Walks objects and arrays recursively, replacing values in place.
     */
    private fun unescape(value: Any?): Any? = when (value) {
        is JSONObject -> value.apply { entries.forEach { it.setValue(unescape(it.value)) } }
        is JSONArray -> value.apply { indices.forEach { set(it, unescape(get(it))) } }
        is String -> if (value.contains('&')) ENTITY.replace(value) { Html.fromHtml(it.value, Html.FROM_HTML_MODE_LEGACY).toString() } else value
        else -> value
    }

    companion object {
        private val JSON_TYPE = "application/json; charset=UTF-8".toMediaType()
        /**
         * Matches decimal, hex and named entities that end in ';'. A bare '&' or one without ';'
         * stays as it is.
         */
        private val ENTITY = Regex("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z][A-Za-z0-9]*);")
    }
}

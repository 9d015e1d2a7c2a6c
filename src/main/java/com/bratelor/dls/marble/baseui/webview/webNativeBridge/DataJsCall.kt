/*
 * Runs one page call through a CoroutineJsCallFactory. It parses the data into the factory's
 * declared type, runs the factory's handler in the fragment's coroutine scope on the factory's
 * dispatcher, and sends each reply back to the page by evaluating a dispatch script on the main
 * thread.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import com.alibaba.fastjson.JSON

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DataJsCall<T>(
    private val factory: CoroutineJsCallFactory<T>,
    private val data: String?,
    private val event: String,
    private val callbackName: String?,
) : JsCall {
    override fun onJsCall() {
        // 按工厂声明的泛型参数解析数据，String 类型直接透传
        val callData = data?.let {
            // Reads the first type argument of the factory class's direct superclass, so the
            // factory must directly extend a parameterized type; a factory extending
            // CoroutineJsCallFactory<Foo> gets data parsed as Foo.
            val type = (factory.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            if (type != String::class.java) {
                JSON.parseObject<Any?>(it, type)
            } else it
        }
        (factory.webBaseFragment as CoroutineScope).launch(factory.executeDispatcher) {
            @Suppress("UNCHECKED_CAST")
            factory.onJsCall(event, callData as T) { toData ->
                launch(Dispatchers.Main) {
                    // Both arguments are JSON-encoded into quoted string literals; a null callback
                    // name becomes "cb_null" and a null reply becomes "null".
                    val callbackArg = JSON.toJSONString("cb_$callbackName")
                    val dataArg = JSON.toJSONString("$toData")
                    factory.webView.evaluateJavascript(
                        "window.diamond._dispatch($callbackArg,$dataArg)"
                    ) { }
                }
            }
        }
    }
}

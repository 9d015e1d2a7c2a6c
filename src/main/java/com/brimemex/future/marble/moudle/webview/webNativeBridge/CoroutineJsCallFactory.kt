/*
 * Base for bridge handlers that turn the page's raw data string into a typed value, run the
 * handler in a coroutine launched on the fragment, and pass it a callback that sends a result back
 * to the page. The subclass's type argument picks the parsing: String keeps the text, and any
 * other type is parsed by fastjson. Replies are escaped and delivered through evaluateJavascript
 * on the main thread.
 */
package com.brimemex.future.marble.moudle.webview.webNativeBridge

import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CoroutineJsCallFactory<T>(
    val webView: WebView,
    val webBaseFragment: BaseWebFragment
) : JsCallFactory {
    override fun createJsCall(event: String, data: String?, callbackName: String?): JsCall {
        return object : JsCall {
            override fun onJsCall() {
                val dt = if (data == null){
                    null
                }else{
                    // The type argument T of the concrete subclass decides how the data is parsed
                    val type = (this@CoroutineJsCallFactory::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                    if (type == String::class.java) data else JSON.parseObject<Any>(data,type)
                }
                // The handler runs on executeDispatcher, which is Main unless overridden, rather
                // than on the thread that delivered the bridge call.
                webBaseFragment.launch(executeDispatcher) {
                    @Suppress("UNCHECKED_CAST")
                    onJsCall(event, dt as T?) {
                        // Without a callback name the page expects no reply, so the result is
                        // dropped.
                        if (TextUtils.isEmpty(callbackName)) return@onJsCall
                        val realData = StringUtils.escapeJSON((if (it is CharSequence) it else JSON.toJSONString(it)).toString())
                        // evaluateJavascript must be called on the main thread, so a callback run
                        // from another dispatcher hops to Main first.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            webView.evaluateJavascript(
                                "window.diamond._dispatch(\"cb_$callbackName\",\"${realData}\")"
                            ) {

                            }
                        } else {
                            this@launch.launch(Dispatchers.Main) {
                                webView.evaluateJavascript(
                                    "window.diamond._dispatch(\"cb_$callbackName\",\"${realData}\")"
                                ) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    open val executeDispatcher: CoroutineDispatcher get() = Dispatchers.Main

    abstract fun onJsCall(event: String, data: T?, callBackToWeb: (Any?) -> Unit)
}

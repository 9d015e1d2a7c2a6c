/*
 * Builds Retrofit services and caches them by base url and interface, with one Retrofit per base
 * url. Each service request first compares the current global OkHttpClient with the one the caches
 * were built on; a different client clears both caches, so nothing built on the old one is handed
 * out. baseUrlOf reads the config on each call, so changing the environment gives a different
 * cache key instead of an old service.
 */
package com.brimemex.dls.marble.common.integration

import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter.FastJsonConverterFactory
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall
import com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter.RxJavaCallAdapterFactory
import com.brimemex.dls.marble.config.AppConfigManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * 创建并缓存 Retrofit 接口。baseUrl 的选择：设置了覆盖地址时一律用它；否则用接口上 BaseUrls 里与当前环境
 * 相同的一项（没有相同的用第一项）；没有 BaseUrls 的接口用当前环境的 normalBaseUrl。
 */
class RepositoryManager private constructor() {

    companion object {
        private val instance = RepositoryManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val retrofits = HashMap<String, Retrofit>()

    private val services = HashMap<Pair<String, Class<*>>, Any>()

    private var client: OkHttpClient? = null

    fun baseUrlOf(service: Class<*>): String {
        val config = AppConfigManager.getIntance()
        config.overrideBaseUrl?.let { return it }
        val urls = service.getAnnotation(BaseUrls::class.java)?.value
        // Covers both a missing annotation and an empty BaseUrls().
        if (urls.isNullOrEmpty()) return config.netConfig.normalBaseUrl
        // Example: with entries for release and preview, netType preview picks the preview url,
        // while netType test falls back to release, the first entry.
        return (urls.firstOrNull { it.netType == config.netType } ?: urls.first()).baseUrl
    }

    @Synchronized
    fun <T> obtainRetrofitService(service: Class<T>): T {
        val current = OkHttpClientManager.getInstance().okHttpClient
        // Identity check: OkHttpClientManager builds a new client when the Application changes.
        if (current !== client) {
            client = current
            retrofits.clear()
            services.clear()
        }
        val baseUrl = baseUrlOf(service)
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(baseUrl to service) { retrofit(baseUrl).create(service) as Any } as T
    }

    private fun retrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client!!)
            .addCallAdapterFactory(RemoteCall.Factory())
            .addCallAdapterFactory(RxJavaCallAdapterFactory())
            .addConverterFactory(FastJsonConverterFactory())
            .build()
    }
}

/*
 * Wraps RxJava2CallAdapterFactory. The delegate decides whether it handles a return type, and when
 * the method carries Retry the adapted Observable, Single or Flowable gets retry(count). Other
 * types, such as Completable or Maybe, pass through without retries.
 */
package com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * RxJava2 的 CallAdapter，方法标了 Retry 时失败后按次数重试
 */
class RxJavaCallAdapterFactory : CallAdapter.Factory() {

    private val delegate = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val adapter = delegate.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        // Without Retry the delegate's adapter is returned as it is.
        val retry = annotations.filterIsInstance<Retry>().firstOrNull() ?: return adapter
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            override fun adapt(call: Call<Any>): Any {
                val result = adapter.adapt(call)
                // retry resubscribes on any error, and each resubscription issues the request
                // again. With count 2 a failing request runs at most 3 times.
                return when (result) {
                    is Observable<*> -> result.retry(retry.count.toLong())
                    is Single<*> -> result.retry(retry.count.toLong())
                    is Flowable<*> -> result.retry(retry.count.toLong())
                    else -> result
                }
            }
        }
    }
}

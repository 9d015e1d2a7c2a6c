/*
 * Retrofit call adapter that yields RemoteCall objects, which run the request synchronously inside
 * CoroutineCall. Factory claims only RemoteCall<T> return types and has Retrofit convert the
 * response as NetBaseBean<T>, a type it builds by hand. sync clones the call on each run, so one
 * RemoteCall can run more than once. An HTTP failure, a null body or a body whose isOk is false
 * each throw, and handleThrowable maps the throwable through ExceptionHandle.
 */
package com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter

import com.bratelor.dls.marble.basesdk.common.CoroutineCall
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 以 CoroutineCall 的方式执行一次 Retrofit 请求，结果为 NetBaseBean 的 data；
 * 非 2xx 或非成功的 code 都作为错误交给 onError / onException。
 */
class RemoteCall<T>(private val call: Call<NetBaseBean<T>>) :
    CoroutineCall<T, ExceptionHandle.ResponeThrowable, RemoteCall<T>>() {

    /**
     * Written by the thread in sync and read by cancelInternal from another thread, hence
     * volatile.
     */
    @Volatile
    private var activeCall: Call<NetBaseBean<T>>? = null

    override fun sync(): T {
        // A Retrofit Call executes only once, so each sync works on a fresh clone.
        val current = call.clone()
        activeCall = current
        val response = current.execute()
        if (!response.isSuccessful) throw HttpException(response)
        // Retrofit gives a null body for 204 and 205 replies, which are successful, so those end
        // here with the HTTP code.
        val body = response.body() ?: throw ExceptionHandle.CustomException(response.code(), response.message())
        if (!body.isOk) throw ExceptionHandle.CustomException(body.code, body.message)
        return body.data
    }

    override fun cancelInternal() {
        call.cancel()
        // activeCall is null before the first sync, so only the template is cancelled then.
        activeCall?.cancel()
    }

    override fun handleThrowable(t: Throwable): ExceptionHandle.ResponeThrowable = ExceptionHandle.handleException(t)

    class Factory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != RemoteCall::class.java) return null
            // A raw RemoteCall return type passes the check above but fails this cast.
            val dataType = getParameterUpperBound(0, returnType as ParameterizedType)
            val responseType = TypeUtilsHolder.netBaseBeanOf(dataType)
            return object : CallAdapter<NetBaseBean<Any?>, RemoteCall<Any?>> {
                override fun responseType(): Type = responseType
                override fun adapt(call: Call<NetBaseBean<Any?>>): RemoteCall<Any?> = RemoteCall(call)
            }
        }
    }

    private object TypeUtilsHolder {
        /**
         * A hand-built ParameterizedType for NetBaseBean<dataType>, which Retrofit hands to the
         * converter factories as the response type.
         */
        fun netBaseBeanOf(dataType: Type): Type = object : ParameterizedType {
            override fun getActualTypeArguments(): Array<Type> = arrayOf(dataType)
            override fun getRawType(): Type = NetBaseBean::class.java
            override fun getOwnerType(): Type? = null
        }
    }
}

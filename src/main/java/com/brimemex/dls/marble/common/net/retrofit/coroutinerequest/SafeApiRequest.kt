package com.brimemex.dls.marble.common.net.retrofit.coroutinerequest

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle

import retrofit2.Response
import java.util.concurrent.CancellationException

/**
 * Every failure, whether thrown by call or a not-ok body, comes back as Result.Error; only
 * cancellation is rethrown.
 */
abstract class SafeApiRequest{
    // call 为挂起函数，执行实际的请求
    // The APIs declare the data type either as X or as X?; both give Result<X>.
    @Suppress("UNCHECKED_CAST")
    suspend fun <T:Any> apiRequest(call:suspend ()-> Response<out NetBaseBean<out T?>>): Result<T> {
        val response: Response<out NetBaseBean<out T?>>
        try {
            response = call.invoke() //调用 请求 方法， 方法是 挂起函数
        }catch (e: CancellationException){
            throw e
        }catch (e:Exception){
            return Result.Error(ExceptionHandle.handleException(e))
        }
        //接口拿到数据后，转换异常
        try {
            //接口不成功，包装异常
            response.body()!!.isOk().also {
                // A null body also throws at the body()!! above and is wrapped the same way.
                if (it.not()) {
                    throw  ExceptionHandle.CustomException(
                        response.body()!!.code, response.body()!!.message)
                }
            }
        } catch (e: Exception) {
            return Result.Error(ExceptionHandle.handleException(e))
        }
        //接口成功后
        return Result.Success(response.body()!!.data) as Result<T> //成功后就返回Success ，并且返回了data
    }

}

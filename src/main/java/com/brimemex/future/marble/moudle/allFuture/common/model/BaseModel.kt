package com.brimemex.future.marble.moudle.allFuture.common.model

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

import retrofit2.Response
import java.util.concurrent.CancellationException

abstract class BaseModel {

    /**
     * A null body, a thrown call or a non-ok result all come back as Result.Error instead of an
     * exception; only cancellation is rethrown.
     */
    // The APIs declare the data type either as X or as X?; both give Result<X>.
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> apiRequest(call: suspend () -> Response<out NetBaseBean<out T?>>): Result<T> {
        return try {
            val response = call.invoke()
            // A null body throws here and is caught below.
            val body = response.body()!!
            if (body.isOk()) {
                Result.Success(response.body()!!.getData()) as Result<T>
            } else {
                val customException = ExceptionHandle.CustomException(
                    response.body()!!.getCode(),
                    response.body()!!.getMessage()
                )
                // Logout runs before the error is returned, so callers already see the logged-out
                // state.
                handleCustomError(customException)
                Result.Error(ExceptionHandle.handleException(customException))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.Error(ExceptionHandle.handleException(e))
        }
    }

    // 未登录或登录失效时退出登录
    private fun handleCustomError(exception: ExceptionHandle.CustomException) {
        when (exception.code) {
            401,
            1004 -> UserManager.getInstance().logout()
            else -> {

            }
        }
    }
}

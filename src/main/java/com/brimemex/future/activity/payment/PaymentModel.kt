/*
 * Exposes the payment feature's server calls as suspend functions, each returning the Result that
 * the inherited apiRequest produces from a block calling the matching NetApis endpoint. Inside
 * that block every method fetches the Retrofit service from the RepositoryManager singleton and
 * forwards its arguments unchanged. The class keeps no state of its own and requires no call order
 * among its methods, so any sequencing between steps such as pricing, ordering and paying is left
 * to callers.
 */
package com.brimemex.future.activity.payment

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.activity.payment.bean.CodeInfo
import com.brimemex.future.activity.payment.bean.GenerateOrderReq
import com.brimemex.future.activity.payment.bean.OrderDetail
import com.brimemex.future.activity.payment.bean.OrderItem
import com.brimemex.future.activity.payment.bean.PageObject
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.UserInfo
import com.brimemex.future.activity.payment.bean.WechatPaymentResult
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel

class PaymentModel: BaseModel() {
    suspend fun getProductInfo(activityId: Long): Result<ProductResult> {
        // The service lookup sits inside the apiRequest block, so it repeats on every call and
        // falls under whatever handling apiRequest applies to the request itself.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getProductInfo(activityId)
        }
    }

    /**
     * orderStatus defaults to null and is forwarded as is, along with pageNum and pageSize,
     * without any range or emptiness check here.
     */
    suspend fun getOrderList(
        orderStatus: List<Int>? = null,
        pageNum: Int,
        pageSize: Int
    ): Result<PageObject<OrderItem>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getOrderList(orderStatus,pageNum,pageSize)
        }
    }

    suspend fun getOrderDetail(orderId: Long): Result<OrderDetail> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getOrderDetail(orderId)
        }
    }
    suspend fun getCodeInfo(itemId: Long): Result<CodeInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getCodeInfo(itemId)
        }
    }
    /**
     * body is a free-form fastjson object passed straight through; this layer neither builds nor
     * checks its keys, and a null body is forwarded too.
     */
    suspend fun cancelUserOrder(body: JSONObject?): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).cancelUserOrder(body)
        }
    }

    suspend fun getUserInfo(): Result<UserInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getUserInfo()
        }
    }

    /**
     * Quantity and ids reach the endpoint in the order productId, productQuantity, productSkuId,
     * with no check for zero or negative quantity.
     */
    suspend fun calculateOrderAmt(
        productId: Long,
        productQuantity: Int,
        productSkuId: Long
    ): Result<CalculateOrderAmtResult> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).calculateOrderAmt(productId,productQuantity,productSkuId)
        }
    }

    suspend fun generateOrder(body: GenerateOrderReq?): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).generateOrder(body)
        }
    }
    suspend fun wechatPayment(orderId: Long): Result<WechatPaymentResult> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).wechatPayment(orderId)
        }
    }

    /**
     * As with cancelUserOrder, the JSON body and its keys come entirely from the caller.
     */
    suspend fun updateReceiveAddress(body: JSONObject?): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).updateReceiveAddress(body)
        }
    }

    /**
     * applyChannel becomes USER only when the argument is omitted; an explicit null is kept.
     */
    suspend fun applyRefund(itemIds: List<Long>?, reason: String?, applyChannel: String? = "USER"): Result<Long> {
        return apiRequest {
            // @JvmSuppressWildcards keeps the value type as plain Object rather than a wildcard,
            // which Retrofit rejects in parameter types; null arguments remain in the map as null
            // entries.
            val map:Map<String,@JvmSuppressWildcards Any?> = mapOf("itemIds" to itemIds, "reason" to reason, "applyChannel" to applyChannel)
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).applyRefund(map)
        }
    }

    /**
     * Unlike getCodeInfo, which takes an item id and yields one CodeInfo, this lookup is keyed by
     * order and yields a list.
     */
    suspend fun queryCodeByOrderId(orderId: Long): Result<List<CodeInfo>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).queryCodeByOrderId(orderId)
        }
    }

    suspend fun getInfoByProductId(productId: Long): Result<EventItem> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getInfoByProductId(productId)
        }
    }
}

/*
 * Exposes the payment screen's remote calls as suspend functions for callers running in
 * coroutines: product, user, order list, order detail, code info, amount calculation, order
 * creation, WeChat payment, cancellation and address update. Every method follows one pattern. It
 * fetches the NetApis Retrofit service from the RepositoryManager singleton inside a lambda, then
 * passes that lambda to BaseModel's apiRequest, which returns the outcome as a Result. The class
 * keeps no fields, so each call stands alone.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CodeInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem
import com.brimemex.future.marble.moudle.allFuture.payment.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.WechatPaymentResult

/**
 * Has no state of its own and relies on BaseModel only for apiRequest.
 */
class PaymentModel : BaseModel() {

    // 获取商品信息
    suspend fun getProductInfo(activityId: Long): Result<ProductResult> {
        // The service lookup sits inside the block, so it runs only when apiRequest invokes the
        // block, not when this method is entered.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getProductInfo(activityId)
        }
    }

    /**
     * Both paging values are forwarded unchanged, and no range or zero check is done here.
     */
    suspend fun getOrderList(pageNum: Int, pageSize: Int): Result<PageObject<OrderItem>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getOrderList(pageNum, pageSize)
        }
    }

    suspend fun getOrderDetail(orderId: Long): Result<OrderDetail> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getOrderDetail(orderId)
        }
    }

    suspend fun getCodeInfo(itemId: Long): Result<CodeInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getCodeInfo(itemId)
        }
    }

    /**
     * The JSONObject is sent exactly as the caller built it, so its keys must match what the
     * endpoint expects.
     */
    suspend fun cancelUserOrder(body: JSONObject): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .cancelUserOrder(body)
        }
    }

    // 获取用户信息
    suspend fun getUserInfo(): Result<UserInfo> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getUserInfo()
        }
    }

    // 计算订单金额
    suspend fun calculateOrderAmt(
        productId: Long,
        productQuantity: Int,
        productSkuId: Long
    ): Result<CalculateOrderAmtResult> {
        // The three arguments are forwarded in this order, and quantity is not validated on the
        // client.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .calculateOrderAmt(productId, productQuantity, productSkuId)
        }
    }

    // 生成订单
    suspend fun generateOrder(body: GenerateOrderReq): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .generateOrder(body)
        }
    }

    // 微信支付
    suspend fun wechatPayment(orderId: Long): Result<WechatPaymentResult> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .wechatPayment(orderId)
        }
    }

    /**
     * Like cancelUserOrder, the caller supplies the whole request body.
     */
    suspend fun updateReceiveAddress(body: JSONObject): Result<Long> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .updateReceiveAddress(body)
        }
    }
}

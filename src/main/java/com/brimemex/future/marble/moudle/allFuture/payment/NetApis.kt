/*
 * Declares the mall client's Retrofit endpoints for the user profile, product detail, order
 * pricing, order creation, payment, address update, order listing, code info, order detail and
 * cancellation. Each call is a suspend function returning a Retrofit Response that wraps
 * NetBaseBean<T>. HTTP error statuses therefore come back as an unsuccessful Response rather than
 * an exception, while I/O failures still throw. Paths have no leading slash, so they resolve under
 * the selected base URL.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CodeInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem
import com.brimemex.future.marble.moudle.allFuture.payment.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.WechatPaymentResult

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Lists two base URLs tagged by netType, "preview" and "release"; the code that reads this
 * annotation picks between them.
 */
@BaseUrls(
    value = [BaseUrl(baseUrl = "https://mall-preview.example", netType = "preview"),
        BaseUrl(baseUrl = "https://mall.example", netType = "release")]
)
interface NetApis {

    /**
     * 获取当前登录用户信息
     */
    @GET("api/m/future/mall/portal/user/info")
    suspend fun getUserInfo(): Response<NetBaseBean<UserInfo>>

    /**
     * The id goes out as the activityId query parameter, not as a product id.
     */
    @GET("api/future/mall/portal/product/detail")
    suspend fun getProductInfo(@Query("activityId") id: Long): Response<NetBaseBean<ProductResult>>

    /**
     * All three values travel in the query string of a GET, so pricing sends no body.
     */
    @GET("api/m/future/mall/portal/order/calculateOrderAmt")
    suspend fun calculateOrderAmt(
        @Query("productId")productId: Long,
        @Query("productQuantity")productQuantity: Int,
        @Query("productSkuId")productSkuId: Long
    ):Response<NetBaseBean<CalculateOrderAmtResult>>

    /**
     * The request object is serialized as the JSON body, and the response data is a plain Long.
     */
    @POST("api/m/future/mall/portal/order/generateOrder")
    suspend fun generateOrder(@Body body: GenerateOrderReq):Response<NetBaseBean<Long>>

    /**
     * A POST that carries the order id only in the query string and sends no body.
     */
    @POST("api/m/future/mall/portal/payment/payment")
    suspend fun wechatPayment( @Query("orderId")orderId: Long):Response<NetBaseBean<WechatPaymentResult>>

    /**
     * Takes a free-form fastjson JSONObject, so its field names are not checked at compile time.
     */
    @POST("api/m/future/mall/portal/user/updateReceiveAddress")
    suspend fun updateReceiveAddress(@Body body: JSONObject):Response<NetBaseBean<Long>>

    /**
     * pageNum and pageSize are passed through unchanged, and the result is a PageObject of
     * OrderItem.
     */
    @GET("api/m/future/mall/portal/order/list")
    suspend fun getOrderList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ):Response<NetBaseBean<PageObject<OrderItem>>>

    @GET("api/m/future/mall/portal/order/codeInfo")
    suspend fun getCodeInfo(
        @Query("itemId") itemId: Long,
    ):Response<NetBaseBean<CodeInfo>>

    @GET("api/m/future/mall/portal/order/detail")
    suspend fun getOrderDetail(@Query("orderId") orderId: Long):Response<NetBaseBean<OrderDetail>>

    /**
     * Like updateReceiveAddress, the body is an untyped JSONObject whose keys the caller must
     * supply.
     */
    @POST("api/m/future/mall/portal/order/cancelUserOrder")
    suspend fun cancelUserOrder(@Body body: JSONObject):Response<NetBaseBean<Long>>

}

/*
 * Declares the Retrofit endpoints used by the payment and order screens: payment, user info, event
 * and product lookup, order creation, amount calculation, cancellation, refund, address update,
 * electronic codes, and order list and detail. Every call is a suspend function returning a
 * Response that wraps NetBaseBean with a nullable payload. Callers therefore have to check both
 * the HTTP response and a possibly null data value. Paths are relative to the URLs in the BaseUrls
 * annotation. For getOrderList, Retrofit repeats the orderStatus query parameter once for each
 * list element and leaves it out when the list is null.
 */
package com.brimemex.future.activity.payment

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.brimemex.dls.marble.common.integration.BaseUrl
import com.brimemex.dls.marble.common.integration.BaseUrls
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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Two base URLs are keyed by netType, one for preview and one for release.
 */
@BaseUrls(value = [BaseUrl(baseUrl = "https://preview.api.example", netType = "preview"),
    BaseUrl(baseUrl = "https://api.example", netType = "release"),])
interface NetApis {

    /**
     * 确认支付
     */
    @POST("api/m/future/mall/portal/payment/payment")
    suspend fun wechatPayment(@Query("orderId") orderId: Long): Response<NetBaseBean<WechatPaymentResult?>>

    /**
     * 用户信息
     */
    @GET("api/m/future/mall/portal/user/info")
    suspend fun getUserInfo(): Response<NetBaseBean<UserInfo?>>

    /**
     * 初始化数据/使用商品id
     */
    @GET("api/m/future/event/v1/getInfoByProductId")
    suspend fun getInfoByProductId(@Query("productId") productId: Long): Response<NetBaseBean<EventItem?>>

    /**
     * 商品详情
     */
    @GET("api/future/mall/portal/product/detail")
    suspend fun getProductInfo(@Query("activityId") id: Long): Response<NetBaseBean<ProductResult?>>

    /**
     * 生成订单
     */
    @POST("api/m/future/mall/portal/order/generateOrder")
    suspend fun generateOrder(@Body generateOrderReq: GenerateOrderReq?): Response<NetBaseBean<Long?>>

    /**
     * The body is a fastjson JSONObject, so its keys are whatever the caller puts in, and nothing
     * here fixes their names.
     */
    @POST("api/m/future/mall/portal/user/updateReceiveAddress")
    suspend fun updateReceiveAddress(@Body params: JSONObject?): Response<NetBaseBean<Long?>>

    /**
     * This endpoint also takes a free-form JSONObject body and returns a nullable Long payload.
     */
    @POST("api/m/future/mall/portal/order/cancelUserOrder")
    suspend fun cancelUserOrder(@Body params: JSONObject?): Response<NetBaseBean<Long?>>

    /**
     * All three query values are required; productQuantity is an Int, while both ids are Long.
     */
    @GET("api/m/future/mall/portal/order/calculateOrderAmt")
    suspend fun calculateOrderAmt(@Query("productId") productId: Long, @Query("productQuantity") productQuantity: Int, @Query("productSkuId") productSkuId: Long): Response<NetBaseBean<CalculateOrderAmtResult?>>

    /**
     * 申请退款
     */
    @POST("api/m/future/mall/portal/larp/applyRefund")
    suspend fun applyRefund(@Body refundObj: Any): Response<NetBaseBean<Long?>>

    /**
     * Returns all codes for an order as a list, whereas getCodeInfo below returns a single
     * CodeInfo looked up by item id.
     */
    @GET("api/m/future/mall/portal/order/queryCodeByOrderId")
    suspend fun queryCodeByOrderId(@Query("orderId") orderId: Long): Response<NetBaseBean<List<CodeInfo>?>>

    @GET("api/m/future/mall/portal/order/codeInfo")
    suspend fun getCodeInfo(@Query("itemId") itemId: Long): Response<NetBaseBean<CodeInfo?>>

    /**
     * 订单列表
     * @return PageObject<OrderItem>
     */
    @GET("api/m/future/mall/portal/order/list")
    suspend fun getOrderList(@Query("orderStatus") orderStatusList: List<Int>? = null, @Query("pageNum") page: Int, @Query("pageSize") pageSize: Int): Response<NetBaseBean<PageObject<OrderItem>?>>

    /**
     * Looks up one order by its Long id; the detail payload may be null.
     */
    @GET("api/m/future/mall/portal/order/detail")
    suspend fun getOrderDetail(@Query("orderId") orderId:Long): Response<NetBaseBean<OrderDetail?>>

}

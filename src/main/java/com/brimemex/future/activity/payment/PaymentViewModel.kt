/*
 * Connects payment screens to PaymentModel for product info, order lists and details, codes, user
 * info, order pricing and creation, cancellation, refunds, address updates and WeChat payment.
 * Each request method starts a coroutine in viewModelScope and awaits a suspend call on the model.
 * It then writes the Success data to that call's own LiveData, or the Error's responseMessage to
 * an error LiveData. toPayWithWechat needs a WechatPaymentResult like the one wechatPayment
 * publishes. Nothing here chains the two, so the observer of wechatPaymentResultData must make
 * that call.
 */
package com.brimemex.future.activity.payment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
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
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.common.bean.EventItem
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

class PaymentViewModel : BaseViewModel() {

    /**
     * One model per ViewModel instance; every request method below goes through it and holds no
     * other state.
     */
    private val paymentModel: PaymentModel = PaymentModel()

    val productInfoData: MutableLiveData<ProductResult> = MutableLiveData()
    /**
     * Receives failures from getProductInfo only, so a product screen can show its error apart
     * from the others.
     */
    val productInfoErrorData: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives failures from getOrderList only.
     */
    val getFeedErrorLiveData: MutableLiveData<String> = MutableLiveData()
    val orderListData: MutableLiveData<PageObject<OrderItem>> = MutableLiveData()
    /**
     * Shared failure channel for every request after getOrderList, so an observer here gets errors
     * from any of them without knowing which call failed.
     */
    val loadErrorData: MutableLiveData<String> = MutableLiveData()
    val orderDetailData: MutableLiveData<OrderDetail> = MutableLiveData()
    val codeInfoData: MutableLiveData<CodeInfo> = MutableLiveData()
    val cancelUserOrderData: MutableLiveData<Long> = MutableLiveData()
    val userInfoData: MutableLiveData<UserInfo> = MutableLiveData()
    val calculateOrderAmtData: MutableLiveData<CalculateOrderAmtResult> = MutableLiveData()
    val generateOrderResultData: MutableLiveData<Long> = MutableLiveData()
    val wechatPaymentResultData: MutableLiveData<WechatPaymentResult> = MutableLiveData()
    val updateReceiveAddressData: MutableLiveData<Long> = MutableLiveData()
    val applyRefundLiveData: MutableLiveData<Long> = MutableLiveData()
    val codeInfoListLiveData: MutableLiveData<List<CodeInfo>> = MutableLiveData()
    val eventItemLiveData: MutableLiveData<EventItem> = MutableLiveData()


    /**
     * Assigning .value is allowed here because viewModelScope runs on the main dispatcher. Moving
     * this launch to another dispatcher would require postValue instead. The coroutine is
     * cancelled when the ViewModel is cleared, so no LiveData is updated after that.
     */
    fun getProductInfo(activityId: Long){
        viewModelScope.launch {
            val result = paymentModel.getProductInfo(activityId)
            if (result is Result.Success) {
                productInfoData.value = result.data
            } else if (result is Result.Error) {
                productInfoErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * orderStatus defaults to null and is passed on unchanged. Each response replaces the previous
     * value of orderListData rather than adding to it. For example, loading page 2 after page 1
     * publishes only page 2, so any merging of pages must happen in the observer.
     */
    fun getOrderList(orderStatus: List<Int>? = null, pageNum: Int, pageSize: Int){
        viewModelScope.launch {
            val result = paymentModel.getOrderList(orderStatus, pageNum, pageSize)
            if (result is Result.Success) {
                orderListData.value = result.data
            } else if (result is Result.Error) {
                getFeedErrorLiveData.value = result.exception.responseMessage
            }
        }
    }

    fun getOrderDetail(orderId: Long){
        viewModelScope.launch {
            val result = paymentModel.getOrderDetail(orderId)
            if (result is Result.Success) {
                orderDetailData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * Success fills the single-item codeInfoData. The list variant from queryCodeByOrderId goes to
     * codeInfoListLiveData instead.
     */
    fun getCodeInfo(itemId: Long){
        viewModelScope.launch {
            val result = paymentModel.getCodeInfo(itemId)
            if (result is Result.Success) {
                codeInfoData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * The request body is a JSON object with one key. For example, id 42 is sent as {"id":42}, and
     * the Long returned by the model is published as is.
     */
    fun cancelUserOrder(id: Long){
        viewModelScope.launch {
            val param = JSONObject()
            param["id"] = id
            val result = paymentModel.cancelUserOrder(param)
            if (result is Result.Success) {
                cancelUserOrderData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun getUserInfo(){
        viewModelScope.launch {
            val result = paymentModel.getUserInfo()
            if (result is Result.Success) {
                userInfoData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * Quantity and SKU are forwarded without local checks. Zero or negative values reach the model
     * unchanged.
     */
    fun calculateOrderAmt(productId: Long, productQuantity: Int, productSkuId: Long){
        viewModelScope.launch {
            val result = paymentModel.calculateOrderAmt(productId, productQuantity, productSkuId)
            if (result is Result.Success) {
                calculateOrderAmtData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * The Long published on success is handed straight to observers. When it is an order id, it
     * can be passed to wechatPayment.
     */
    fun generateOrder(body: GenerateOrderReq){
        viewModelScope.launch {
            val result = paymentModel.generateOrder(body)
            if (result is Result.Success) {
                generateOrderResultData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun wechatPayment(orderId: Long) {
        viewModelScope.launch {
            val result = paymentModel.wechatPayment(orderId)
            if (result is Result.Success) {
                wechatPaymentResultData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * The body carries exactly the keys phoneNo, realName and userId. Empty strings are sent as
     * they are, since nothing here checks them.
     */
    fun updateReceiveAddress(phoneNo: String, realName: String, userId: Long){
        viewModelScope.launch {
            val param = JSONObject()
            param["phoneNo"] = phoneNo
            param["realName"] = realName
            param["userId"] = userId
            val result = paymentModel.updateReceiveAddress(param)
            if (result is Result.Success) {
                updateReceiveAddressData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * itemIds is passed as a list, so one call can cover several items. An empty list is forwarded
     * unchanged.
     */
    fun applyRefund(itemIds: List<Long>, reason: String){
        viewModelScope.launch {
            val result = paymentModel.applyRefund(itemIds, reason)
            if (result is Result.Success) {
                applyRefundLiveData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun queryCodeByOrderId(orderId: Long) {
        viewModelScope.launch {
            val result = paymentModel.queryCodeByOrderId(orderId)
            if (result is Result.Success) {
                codeInfoListLiveData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun getInfoByProductId(productId: Long) {
        viewModelScope.launch {
            val result = paymentModel.getInfoByProductId(productId)
            if (result is Result.Success) {
                eventItemLiveData.value = result.data
            } else if (result is Result.Error) {
                loadErrorData.value = result.exception.responseMessage
            }
        }
    }


    /**
     * Runs synchronously on the caller's thread, not in a coroutine, and only builds and sends a
     * PayReq. The server's packageInfo field is placed in prepayId. packageValue is always the
     * fixed "Sign=WXPay" literal. payFrom is attached as extData without change.
     */
    fun toPayWithWechat(context: Context, params: WechatPaymentResult,payFrom: String){
        val request = PayReq()
        request.appId = ThirdKeyManager.wx
        // When the server omits partnerId, a fixed literal is sent in its place instead of null.
        request.partnerId = params.partnerId ?: "YOUR_WECHAT_PARTNER_ID"
        request.prepayId = params.packageInfo
        request.packageValue = "Sign=WXPay"
        request.nonceStr = params.nonceStr
        request.timeStamp = params.timeStamp
        request.sign = params.paySign
        request.extData = payFrom
        // A WeChat API object is created on every call with the given context and the same app id
        // set on the request.
        WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx).sendReq(request)
    }

}

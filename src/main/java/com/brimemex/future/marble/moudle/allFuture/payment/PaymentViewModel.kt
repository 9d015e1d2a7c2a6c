/*
 * PaymentViewModel forwards each screen request to a single PaymentModel and publishes the outcome
 * on LiveData. Every public method launches a coroutine in viewModelScope and awaits the model's
 * Result. On Success it writes the data to that method's own LiveData; on Error it writes the
 * exception's responseMessage to an error LiveData. Only getProductInfo has a dedicated error
 * channel, while the other nine methods share loadErrorData. The coroutines are cancelled when the
 * ViewModel is cleared, so a reply that arrives later is never published.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result.Error
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result.Success
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CodeInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem
import com.brimemex.future.marble.moudle.allFuture.payment.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.payment.bean.WechatPaymentResult

import kotlinx.coroutines.launch

class PaymentViewModel: BaseViewModel() {
    /**
     * One model instance per ViewModel, so every request from this screen goes through the same
     * PaymentModel.
     */
    private val paymentModel = PaymentModel()

    val productInfoData = MutableLiveData<ProductResult>()
    /**
     * Receives errors from getProductInfo only, so observers can tell a product failure apart from
     * the other calls.
     */
    val productInfoErrorData = MutableLiveData<String>()
    val orderListData = MutableLiveData<PageObject<OrderItem>>()
    /**
     * Nine methods report failures here, so the message alone does not say which call failed, and
     * a later failure overwrites an earlier one.
     */
    val loadErrorData = MutableLiveData<String>()
    val orderDetailData = MutableLiveData<OrderDetail>()
    val codeInfoData = MutableLiveData<CodeInfo>()
    /**
     * Holds whatever Long the cancel call returns on Success, unchanged.
     */
    val cancelUserOrderData = MutableLiveData<Long>()
    val userInfoData = MutableLiveData<UserInfo>()
    val calculateOrderAmtData = MutableLiveData<CalculateOrderAmtResult>()
    val generateOrderResultData = MutableLiveData<Long>()
    val wechatPaymentResultData = MutableLiveData<WechatPaymentResult>()
    val updateReceiveAddressData = MutableLiveData<Long>()

    fun getProductInfo(activityId: Long) {
        // Calls are not deduplicated. If two calls overlap, both run, and whichever finishes last
        // sets the LiveData.
        viewModelScope.launch {
            // apply makes the Result the receiver, so this.data and this.exception in the branches
            // below refer to it. A Result that is neither Success nor Error sets nothing.
            paymentModel.getProductInfo(activityId).apply {
                when(this) {
                    is Success -> {
                        // Assigning value directly works because viewModelScope runs on the main
                        // dispatcher, and the suspend call resumes back there.
                        productInfoData.value = this.data
                    }
                    is Error -> {
                        productInfoErrorData.value = this.exception.responseMessage
                    }
                }
            }
        }
    }

    /**
     * Each page replaces the previous value in orderListData, so any appending of pages must
     * happen in the observer.
     */
    fun getOrderList(pageNum:Int,pageSize:Int){
        viewModelScope.launch {
            paymentModel.getOrderList(pageNum,pageSize).apply {
                when(this) {
                    is Success -> {
                        orderListData.value = this.data
                    }
                    is Error -> {
                        loadErrorData.value = this.exception.responseMessage
                    }
                }
            }
        }
    }
    /**
     * 查询订单详情
     * */
    fun getOrderDetail(orderId:Long){
        viewModelScope.launch {
            paymentModel.getOrderDetail(orderId).apply {
                when(this){
                    is Success ->{
                        orderDetailData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun getCodeInfo(itemId :Long){
        viewModelScope.launch {
            paymentModel.getCodeInfo(itemId).apply {
                when(this){
                    is Success ->{
                        codeInfoData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun cancelUserOrder(id :Long){
        viewModelScope.launch {
            // The request body carries only the id, so cancelUserOrder(42) sends {"id":42}.
            val jsonObj = JSONObject().apply {
                put("id",id)
            }
            paymentModel.cancelUserOrder(jsonObj).apply {
                when(this){
                    is Success ->{
                        cancelUserOrderData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun getUserInfo(){
        viewModelScope.launch {
            paymentModel.getUserInfo().apply {
                when(this){
                    is Success ->{
                        userInfoData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    /**
     * All three arguments go to the model unchanged, and the amount comes back computed by the
     * model's call rather than here.
     */
    fun calculateOrderAmt(productId:Long,productQuantity:Int,productSkuId:Long){
        viewModelScope.launch {
            paymentModel.calculateOrderAmt(productId,productQuantity,productSkuId).apply {
                when(this){
                    is Success ->{
                        calculateOrderAmtData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun generateOrder(body : GenerateOrderReq){
        viewModelScope.launch {
            paymentModel.generateOrder(body).apply {
                when(this){
                    is Success ->{
                        // The Long from a successful generateOrder is a natural input to
                        // wechatPayment, which takes a Long orderId. This ViewModel does not chain
                        // the two itself.
                        generateOrderResultData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun wechatPayment(orderId : Long){
        viewModelScope.launch {
            paymentModel.wechatPayment(orderId).apply {
                when(this){
                    is Success ->{
                        // Only the returned payment result is published here. Nothing in this
                        // method starts a payment on the device.
                        wechatPaymentResultData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

    fun updateReceiveAddress(phoneNo:String, realName:String, userId:Long){
        viewModelScope.launch {
            // Builds a three-key body, so userId 7 gives {"phoneNo":…,"realName":…,"userId":7}.
            // The strings are sent as given, with no checks.
            val jsonObj = JSONObject().apply {
                put("phoneNo",phoneNo)
                put("realName",realName)
                put("userId",userId)
            }
            paymentModel.updateReceiveAddress(jsonObj).apply {
                when(this){
                    is Success ->{
                        updateReceiveAddressData.value = data
                    }
                    is Error ->{
                        loadErrorData.value = exception.responseMessage
                    }

                }
            }
        }
    }

}

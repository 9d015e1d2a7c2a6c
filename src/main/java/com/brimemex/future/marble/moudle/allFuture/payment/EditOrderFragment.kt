/*
 * Confirms a product order and pays for it through WeChat. The product, chosen SKU index and
 * quantity arrive as fragment arguments. The fragment asks PaymentViewModel for the user's
 * delivery info and a server-calculated amount, and it redraws the price views each time that
 * amount arrives. Tapping pay validates the buyer-info form, builds a GenerateOrderReq from the
 * cached amount, the user and the form, and requests an order. The returned order id then leads
 * either straight to the order detail screen (zero total or no WeChat app) or to a prepay request
 * that is handed to the WeChat SDK. Payment outcomes come back as EventBus events, so registration
 * in initView pairs with unregistration in onDestroy.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.GenerateOrderReq
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.payment.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentFailureEvent
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import com.brimemex.future.marble.moudle.allFuture.payment.widget.CompleteInfoView
import com.brimemex.future.marble.moudle.allFuture.payment.widget.OrderPriceView
import com.brimemex.future.marble.moudle.allFuture.payment.widget.UserInfoView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditOrderFragment : FutureSupportFragment() {
    companion object {
        /**
         * Request code passed to startForResult when opening AddDeliveryInfoFragment;
         * onFragmentResult matches it together with RESULT_CODE_OK before reloading user info.
         */
        const val REQUEST_CODE_ADD_DELIVERY = 10
        const val RESULT_CODE_OK = 0
        /**
         * Derived as one below RESULT_CODE_OK, which gives -1.
         */
        const val RESULT_CODE_CANCEL = RESULT_CODE_OK - 1

        /**
         * Values are stored through the argument() delegates, so they are set before the fragment
         * is shown and are read back in initView and initData.
         */
        fun newInstance(productResult: ProductResult, productSkuIndex: Int, productQuantity: Int): EditOrderFragment {
            return EditOrderFragment().apply {
                mProductResult = productResult
                mProductSkuIndex = productSkuIndex
                mProductQuantity = productQuantity
            }
        }
    }

    private var mProductResult: ProductResult by argument()
    private var mProductSkuIndex: Int by argument()
    private var mProductQuantity: Int by argument()
    /**
     * Latest server amount for the current quantity. It is reset to null whenever the quantity
     * changes, so the pay button ignores taps until a fresh result arrives.
     */
    private var mCalculateOrderAmtResult: CalculateOrderAmtResult? = null
    /**
     * Set by the userInfoData observer; the pay button also does nothing while this is still null.
     */
    private var mUserInfo: UserInfo? = null

    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_edit
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        WindowUtils.setLightStatus(_mActivity.window)
        // When the product requires no buyer info, the form is hidden, and checkForm then skips
        // validation because it sees visibility GONE.
        if (mProductResult?.product?.requiredInfo?.isEmpty() == true) {
            view.findViewById<CompleteInfoView>(R.id.complete_info_view).visibleOrGone(false)
        } else {
            view.findViewById<CompleteInfoView>(R.id.complete_info_view).visibleOrGone(true)
            mProductResult?.product?.requiredInfo?.let { requiredInfo ->
                view.findViewById<CompleteInfoView>(R.id.complete_info_view).bindData(requiredInfo)
            }
        }

        view.findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                hideSoftInput()
                _mActivity.finish()
            }
        })
        view.findViewById<TextView>(R.id.tv_wechat_pay).setOnClickListener {
            hideSoftInput()

            // buildRequest dereferences both values with !!, so a tap while either is still
            // loading is dropped without feedback.
            if (mCalculateOrderAmtResult == null || mUserInfo == null) {
                return@setOnClickListener
            }
            if (!checkForm()) {
                return@setOnClickListener
            }

            // The loading indicator stays up across generateOrder and, for paid orders,
            // wechatPayment. It is cancelled by the later observers or by loadErrorData.
            LoadingHelper.show()
            viewModel.generateOrder(buildRequest())
        }
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Runs on each user-info load, including the reload after returning from the delivery
        // form. The bound action opens AddDeliveryInfoFragment prefilled with id, name and phone;
        // a null name or phone becomes "".
        viewModel.userInfoData.observe(this, Observer { userInfo ->
            mUserInfo = userInfo
            view.findViewById<UserInfoView>(R.id.user_info_view).bindData(userInfo) {
                startForResult(AddDeliveryInfoFragment.newInstance(userInfo.id, userInfo.realName
                        ?: "", userInfo.receivePhone ?: ""), REQUEST_CODE_ADD_DELIVERY)
            }
        })
        // Each amount result ends the loading started by the first call, minusCount or addCount.
        // It caches the result and rebinds OrderPriceView with minusCount and addCount as its step
        // callbacks.
        viewModel.calculateOrderAmtData.observe(this, Observer { calculateOrderAmtResult ->
            LoadingHelper.cancel()
            mCalculateOrderAmtResult = calculateOrderAmtResult

            view.findViewById<OrderPriceView>(R.id.order_price_view).bindData(mProductResult, mProductSkuIndex, mProductQuantity,
                    calculateOrderAmtResult, ::minusCount, ::addCount)
            view.findViewById<TextView>(R.id.tv_real_price).setText(calculateOrderAmtResult.realTotalAmount.toString())
        })
        viewModel.generateOrderResultData.observe(this, Observer { orderId ->
            if (mCalculateOrderAmtResult != null && mCalculateOrderAmtResult!!.realTotalAmount == 0.0) {
                LoadingHelper.cancel()
                replaceFragment(OrderDetailFragment.newInstance(orderId, true))
                return@Observer
            }

            // 如果没安装微信
            val wxapi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)

            // The order already exists at this point, so when the WeChat app is missing the user
            // gets a toast and is still taken to that order's detail screen.
            if (wxapi.isWXAppInstalled) {
                viewModel.wechatPayment(orderId)
            } else {
                // 处理未安装的情况
                LoadingHelper.cancel()
                AHToastUtils.showToast("付款失败")
                replaceFragment(OrderDetailFragment.newInstance(orderId, true))
            }
        })
        viewModel.wechatPaymentResultData.observe(this, Observer { wechatPaymentResult ->
            LoadingHelper.cancel()
            val req = PayReq().apply {
                appId = ThirdKeyManager.wx
                partnerId = wechatPaymentResult.partnerId ?: "YOUR_WECHAT_PARTNER_ID"
                // prepayId is the segment after the first "=" in packageInfo; for example,
                // "prepay_id=wx123" gives "wx123".
                prepayId = wechatPaymentResult.packageInfo.split("=")[1]
                packageValue = "Sign=WXPay"
                nonceStr = wechatPaymentResult.nonceStr
                timeStamp = wechatPaymentResult.timeStamp
                sign = wechatPaymentResult.paySign
                extData = "pay_from_detail"
            }
            WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx).sendReq(req)
        })
        // Any ViewModel load error ends the loading indicator and shows its message as a toast.
        viewModel.loadErrorData.observe(this, Observer {
            LoadingHelper.cancel()
            AHToastUtils.showToast(it)
        })

        // Initial loads. The amount call indexes skuStockList with mProductSkuIndex, so that index
        // must be in range for the list.
        viewModel.getUserInfo()
        viewModel.calculateOrderAmt(mProductResult.product.id,
                mProductQuantity,
                mProductResult.skuStockList[mProductSkuIndex].id)
    }

    /**
     * Quantity never drops below 1: at 1 a tap does nothing; otherwise the quantity is
     * decremented, the cached amount is cleared and the amount is requested again.
     */
    fun minusCount() {
        if (mProductQuantity > 1) {
            LoadingHelper.show()
            mProductQuantity--
            mCalculateOrderAmtResult = null
            viewModel.calculateOrderAmt(mProductResult.product.id, mProductQuantity, mProductResult.skuStockList[mProductSkuIndex].id)
        }
    }

    fun addCount() {
        // The upper limit is the chosen SKU's perLimit, or its stock when perLimit is 0 or
        // missing. For example, with perLimit 0 and stock 5, the quantity can rise to 5; a tap at
        // 5 shows a toast naming the current count as the maximum. When both values are 0, every
        // tap shows that toast.
        var perSkuLimitCount = mProductResult?.skuStockList?.get(mProductSkuIndex)?.perLimit ?: 0
        if (perSkuLimitCount == 0) {
            perSkuLimitCount = mProductResult?.skuStockList?.get(mProductSkuIndex)?.stock ?: 0
        }

        if (mProductQuantity < perSkuLimitCount) {
            LoadingHelper.show()
            mProductQuantity++
            mCalculateOrderAmtResult = null
            viewModel.calculateOrderAmt(mProductResult.product.id, mProductQuantity, mProductResult.skuStockList[mProductSkuIndex].id)
        } else {
            AHToastUtils.showToast("最多购买${mProductQuantity}件")
        }
    }

    /**
     * Called only after the pay button has checked that the amount and the user are non-null.
     */
    private fun buildRequest(): GenerateOrderReq {
        return GenerateOrderReq().apply {
            deductionAmount = mCalculateOrderAmtResult!!.deductionAmount
            payAmount = mCalculateOrderAmtResult!!.realTotalAmount
            productId = mProductResult.product.id
            productQuantity = mProductQuantity
            productSkuId = mProductResult.skuStockList[mProductSkuIndex].id
            userId = mUserInfo!!.id

            // 购票人信息
            peopleInfoReq = ArrayList()
            // Each inner list of completeInfo becomes one PeopleInfoReqBean. ID_CARD and PHONE
            // entries fill fixed fields, and every other type becomes a CustomInfoBean keyed by
            // its name. If one list holds two ID_CARD entries, the later value wins.
            requireView().findViewById<CompleteInfoView>(R.id.complete_info_view).completeInfo.forEach { list ->
                val peopleInfoReqBean = GenerateOrderReq.PeopleInfoReqBean()
                peopleInfoReqBean.customInfo = ArrayList()
                list.forEach { requiredInfo ->
                    when (requiredInfo.type) {
                        "ID_CARD" -> {
                            peopleInfoReqBean.certNo = requiredInfo.value
                        }
                        "PHONE" -> {
                            peopleInfoReqBean.phoneNo = requiredInfo.value
                        }
                        else -> {
                            val customInfo = GenerateOrderReq.PeopleInfoReqBean.CustomInfoBean()
                            customInfo.key = requiredInfo.name
                            customInfo.value = requiredInfo.value
                            peopleInfoReqBean.customInfo.add(customInfo)
                        }
                    }
                }
                peopleInfoReq.add(peopleInfoReqBean)
            }
        }
    }

    /**
     * Returns true at once when the form is hidden. Otherwise it walks every entry and stops at
     * the first invalid one with a toast.
     */
    private fun checkForm(): Boolean {
        val completeInfoView = requireView().findViewById<CompleteInfoView>(R.id.complete_info_view)
        if (completeInfoView.visibility == View.GONE) {
            return true
        }
        completeInfoView.completeInfo.forEach { list ->
            list.forEach { requiredInfo ->
                when (requiredInfo.type) {
                    "ID_CARD" -> {
                        // An ID value must be 15 or 18 characters long; a null value fails because
                        // its length compares as null.
                        if (requiredInfo.value?.length != 15 && requiredInfo.value?.length != 18) {
                            AHToastUtils.showToast("请完善信息！")
                            return false
                        }
                    }
                    "PHONE" -> {
                        // A phone value must be exactly 11 characters; its characters are not
                        // checked.
                        if (requiredInfo.value?.length != 11) {
                            AHToastUtils.showToast("请完善信息！")
                            return false
                        }
                    }
                    else -> {
                        // Any other field type only needs a non-empty value.
                        if (requiredInfo.value.isNullOrEmpty()) {
                            AHToastUtils.showToast("请完善信息！")
                            return false
                        }
                    }
                }
            }
        }

        return true
    }

    // 处理添加联系人之后的结果
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // Only a successful result from the delivery form reloads user info; a cancelled form
        // leaves the shown info unchanged.
        if (requestCode == REQUEST_CODE_ADD_DELIVERY && resultCode == RESULT_CODE_OK) {
            viewModel.getUserInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles the reported payment outcome. TO_DETAIL opens the detail screen for the generated
     * order id, and any other action closes the activity. It reads generateOrderResultData.value
     * with !!, so an order must have been generated first.
     */
    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        if (action.action == PaymentResultAction.TO_DETAIL) {
            replaceFragment(OrderDetailFragment.newInstance(viewModel.generateOrderResultData.value!!))
        } else {
            _mActivity.finish()
        }
    }

    @Subscribe
    fun onEvent(event: PaymentFailureEvent) {
        // Opens the order detail screen with the same true flag used on the zero-total and
        // no-WeChat paths.
        replaceFragment(OrderDetailFragment.newInstance(viewModel.generateOrderResultData.value!!, true))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

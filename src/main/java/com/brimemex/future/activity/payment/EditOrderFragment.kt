/*
 * Runs the order-editing step before payment: it shows the buyer's delivery info, an optional form
 * for extra required details and a price panel, and lets the buyer change the quantity. Quantity
 * changes go through mPendingQuantity: a new count is sent for recalculation and is only kept once
 * calculateOrderAmtData delivers a result. Tapping the pay button validates the form, then
 * generates the order. That result leads to the order detail when nothing is owed, or else to a
 * WeChat payment request. The final payment outcome arrives as EventBus events, which either open
 * the order detail or close the activity.
 */
package com.brimemex.future.activity.payment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.CalculateOrderAmtResult
import com.brimemex.future.activity.payment.bean.GenerateOrderReq
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.activity.payment.bean.UserInfo
import com.brimemex.future.activity.payment.widget.CompleteInfoView
import com.brimemex.future.activity.payment.widget.OrderPriceView
import com.brimemex.future.activity.payment.widget.UserInfoView
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentFailureEvent
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditOrderFragment : FutureSupportFragment() {

    /**
     * Created on first use and scoped to this fragment, so every LiveData observed below comes
     * from the same PaymentViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(
            PaymentViewModel::class.java
        )
    }

    var mUserInfo: UserInfo? = null
    /**
     * These three are read throughout and must be set through newInstance before the view is
     * built.
     */
    private var mProductResult: ProductResult by argument()
    private var mProductSkuIndex: Int by argument()
    private var mProductQuantity: Int by argument()
    /**
     * Stays null until the first price calculation arrives; the pay button does nothing while this
     * or mUserInfo is null.
     */
    private var mCalculateOrderAmtResult: CalculateOrderAmtResult? = null
    /**
     * Holds a quantity that has been requested but not yet confirmed by a recalculation result.
     */
    private var mPendingQuantity: Int? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        _mActivity.also { WindowUtils.setLightStatus(it.window) }
        val requiredInfo = mProductResult.product?.requiredInfo
        // Only an empty, non-null list hides the form; a null list leaves the form visible with
        // nothing bound to it.
        if (requiredInfo != null && requiredInfo.isEmpty()) {
            requireView().findViewById<CompleteInfoView>(R.id.complete_info_view).visibleOrGone(
                false
            )
        } else {
            requireView().findViewById<CompleteInfoView>(R.id.complete_info_view).visibleOrGone(
                true
            )
            requiredInfo?.also {
                requireView().findViewById<CompleteInfoView>(R.id.complete_info_view).bindData(it)
            }
        }
        requireView().findViewById<TopbarLayout>(R.id.top_bar)
            .setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onLeftPartClick() {
                    hideSoftInput()
                    _mActivity.finish()
                }
            })
        // Loading stays visible from here through order generation and the payment request, and is
        // cancelled only when one of the observers below finishes or an error arrives.
        requireView().findViewById<TextView>(R.id.tv_wechat_pay).setOnClickListener {
            hideSoftInput()
            if (mCalculateOrderAmtResult != null && mUserInfo != null && checkForm()) {
                LoadingHelper.show()
                viewModel.generateOrder(buildRequest())
            }
        }

        // Matched by the unregister in onDestroy, so payment events reach this fragment for as
        // long as it exists.
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Tapping the delivery info opens AddDeliveryInfoFragment for a result, passing null name
        // and phone as empty strings; onFragmentResult then reloads the user info.
        viewModel.userInfoData.observe(this, Observer {
            mUserInfo = it
            requireView().findViewById<UserInfoView>(R.id.user_info_view).bindData(it) {
                startForResult(
                    AddDeliveryInfoFragment.newInstance(
                        it.id,
                        it.realName ?: "",
                        it.receivePhone ?: ""
                    ), REQUEST_CODE_ADD_DELIVERY
                )
            }
        })

        viewModel.calculateOrderAmtData.observe(this, Observer {
            LoadingHelper.cancel()
            mCalculateOrderAmtResult = it
            // Example: with quantity 2, minusCount stores 1 as pending, and only here does
            // mProductQuantity become 1, so the price panel and total always match a confirmed
            // calculation.
            mPendingQuantity?.let { quantity -> mProductQuantity = quantity }
            mPendingQuantity = null
            // minusCount and addCount are passed in as callbacks, so each rebind hooks the panel's
            // buttons back into the recalculation cycle.
            requireView().findViewById<OrderPriceView>(R.id.order_price_view).bindData(
                mProductResult,
                mProductSkuIndex,
                mProductQuantity,
                it,
                ::minusCount,
                ::addCount
            )
            requireView().findViewById<TextView>(R.id.tv_real_price).text =
                it.realTotalAmount.toString()
        })

        viewModel.generateOrderResultData.observe(this, Observer {
            // An order that costs 0.0 skips WeChat entirely and opens the order detail.
            if (mCalculateOrderAmtResult != null && mCalculateOrderAmtResult!!.realTotalAmount == 0.0) {
                // Nothing to pay: go straight to the order detail
                LoadingHelper.cancel()
                replaceFragment(OrderDetailFragment.newInstance(it, true))
            } else {
                // Without the WeChat app the order still exists, so the buyer is shown the failure
                // toast and then sent to its detail page.
                val wxApi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
                if (wxApi.isWXAppInstalled) {
                    viewModel.wechatPayment(it)
                } else {
                    LoadingHelper.cancel()
                    AHToastUtils.showToast("付款失败")
                    replaceFragment(OrderDetailFragment.newInstance(it, true))
                }
            }
        })

        viewModel.wechatPaymentResultData.observe(this, Observer {
            LoadingHelper.cancel()
            // Launches the WeChat payment with the returned parameters; the outcome comes back
            // through the onEvent handlers.
            viewModel.toPayWithWechat(requireContext(), it, "pay_from_detail")
        })

        viewModel.loadErrorData.observe(this, Observer {
            LoadingHelper.cancel()
            AHToastUtils.showToast(it)
        })

        // Initial load: the user info, plus a price for the quantity passed to newInstance.
        viewModel.getUserInfo()
        viewModel.calculateOrderAmt(
            mProductResult.product.id,
            mProductQuantity,
            mProductResult.skuStockList[mProductSkuIndex].id
        )
    }

    fun minusCount() {
        // Quantity never drops below 1. The new value is stored once the recalculation result
        // arrives.
        if (mProductQuantity > 1) {
            LoadingHelper.show()
            val quantity = mProductQuantity - 1
            mPendingQuantity = quantity
            // The new quantity is sent while mProductQuantity still holds the old value.
            viewModel.calculateOrderAmt(
                mProductResult.product.id,
                quantity,
                mProductResult.skuStockList[mProductSkuIndex].id
            )
        }
    }

    fun addCount() {
        // A per-user limit of 0 means the stock is the only limit
        val skuStock = mProductResult.skuStockList?.get(mProductSkuIndex)
        // Example: perLimit 0 and stock 5 give a maximum of 5, while perLimit 3 gives 3. A missing
        // SKU gives null, which becomes 0, so the count can never rise.
        val maxCount = if (skuStock?.perLimit == 0) skuStock?.stock else skuStock?.perLimit
        if (mProductQuantity < (maxCount ?: 0)) {
            LoadingHelper.show()
            val quantity = mProductQuantity + 1
            mPendingQuantity = quantity
            viewModel.calculateOrderAmt(
                mProductResult.product.id,
                quantity,
                mProductResult.skuStockList[mProductSkuIndex].id
            )
        } else {
            // Reached once the quantity is at or above the limit, so the toast reports the current
            // count as the most that can be bought.
            AHToastUtils.showToast("最多购买${mProductQuantity}件")
        }
    }

    /**
     * Only called after the pay-button guard, which is what makes the !! reads on the calculation
     * result and user info hold.
     */
    private fun buildRequest(): GenerateOrderReq {
        val result = GenerateOrderReq()
        result.setDeductionAmount(mCalculateOrderAmtResult!!.deductionAmount)
        result.setPayAmount(mCalculateOrderAmtResult!!.realTotalAmount)
        result.setProductId(mProductResult.product.id)
        result.setProductQuantity(mProductQuantity)
        result.setProductSkuId(mProductResult.skuStockList[mProductSkuIndex].id)
        result.setUserId(mUserInfo!!.id)
        result.setPeopleInfoReq(ArrayList())
        // Each entry in completeInfo is one person's list of fields and becomes one
        // PeopleInfoReqBean. This runs whether or not the form is visible.
        requireView().findViewById<CompleteInfoView>(R.id.complete_info_view).completeInfo
            .forEach {
                val peopleInfoReqBean = GenerateOrderReq.PeopleInfoReqBean()
                peopleInfoReqBean.setCustomInfo(ArrayList())
                it.forEach {
                    // Example: a person with PHONE, ID_CARD and a field named school yields
                    // phoneNo, certNo and one customInfo entry keyed by that field's name.
                    when (it.type) {
                        "PHONE" -> {
                            peopleInfoReqBean.setPhoneNo(it.value)

                        }
                        "ID_CARD" -> {
                            peopleInfoReqBean.setCertNo(it.value)

                        }
                        else -> {
                            val customInfoBean = GenerateOrderReq.PeopleInfoReqBean.CustomInfoBean()
                            customInfoBean.key = it.name
                            customInfoBean.value = it.value
                            peopleInfoReqBean.customInfo.add(customInfoBean)
                        }
                    }
                }
                result.peopleInfoReq.add(peopleInfoReqBean)
            }
        return result
    }

    private fun checkForm(): Boolean {
        val result = true
        if (mUserInfo == null || mCalculateOrderAmtResult == null) {
            AHToastUtils.showToast("请完善信息！")
            return false
        }
        val completeInfoView = requireView().findViewById<CompleteInfoView>(R.id.complete_info_view)
        // A hidden form has nothing to validate, so the check passes at once.
        if (completeInfoView.visibility == View.GONE)
            return result
        else
            completeInfoView.completeInfo.forEach {
                it.forEach {
                    when (it.type) {
                        "PHONE" -> {
                            // The elvis operator binds tighter than !=, so the length defaults to
                            // 0 before the comparison; phones must be exactly 11 characters long.
                            if (it.value?.length ?: 0 != 11) {
                                AHToastUtils.showToast("请完善信息！")
                                return false
                            }
                        }
                        "ID_CARD" -> {
                            // ID numbers pass only at 15 or 18 characters.
                            if (it.value?.length ?: 0 != 15 && it.value?.length ?: 0 != 18) {
                                AHToastUtils.showToast("请完善信息！")
                                return false
                            }
                        }
                        else -> {
                            if ((it.value ?: "").isEmpty()) {
                                AHToastUtils.showToast("请完善信息！")
                                return false
                            }
                        }
                    }
                }
            }
        return result
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // A cancelled or unmatched result leaves the shown user info as it is.
        if (requestCode == REQUEST_CODE_ADD_DELIVERY && resultCode == RESULT_CODE_OK) {
            viewModel.getUserInfo()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_order_edit
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        // Expects an order to have been generated already, since the order result is read with !!.
        // TO_DETAIL opens the detail without the extra flag, and any other action closes the
        // activity.
        if (action.action == PaymentResultAction.TO_DETAIL)
            replaceFragment(OrderDetailFragment.newInstance(viewModel.generateOrderResultData.value!!))
        else
            _mActivity.finish()
    }

    @Subscribe
    fun onEvent(event: PaymentFailureEvent) {
        replaceFragment(
            OrderDetailFragment.newInstance(
                viewModel.generateOrderResultData.value!!,
                true
            )
        )
    }

    companion object {

        const val REQUEST_CODE_ADD_DELIVERY = 10
        const val RESULT_CODE_OK = 0
        const val RESULT_CODE_CANCEL = -1

        /**
         * The only way the argument-backed fields get their values before initView and initData
         * read them.
         */
        fun newInstance(
            productResult: ProductResult,
            productSkuIndex: Int,
            productQuantity: Int
        ) = EditOrderFragment().apply {
            mProductResult = productResult
            mProductSkuIndex = productSkuIndex
            mProductQuantity = productQuantity
        }
    }
}

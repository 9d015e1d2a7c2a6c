/*
 * Shows the refund view for one order: the order id comes in through the fragment arguments,
 * initData asks PaymentViewModel for the order detail and shows a loading dialog, and the LiveData
 * observer stores the result, closes the dialog and fills the views. The refund quantity is set to
 * the full product quantity, so the refund amount shown equals the whole payment.
 */
package com.brimemex.future.activity.payment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.bean.OrderDetail
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone

class RefundFragment : FutureSupportFragment() {
    /**
     * Backed by the fragment arguments through the argument delegate, so the id set in newInstance
     * is what initData later reads.
     */
    private var mOrderId by argument<Long>()
    private var mOrderDetail: OrderDetail? = null
    /**
     * Quantity to refund; it stays 0 until the order detail arrives, then equals productQuantity.
     */
    private var mRefundCount = 0
    /**
     * Lazily created and scoped to this fragment, so it is built on first use in initData.
     */
    private val paymentViewModel: PaymentViewModel by lazy {
        ViewModelProvider(this)[PaymentViewModel::class.java]
    }

    companion object {
        fun newInstance(orderId: Long): RefundFragment {
            return RefundFragment().apply {
                this.mOrderId = orderId
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_refund

    /**
     * Left empty; the views are filled by the private no-argument initView overload once data
     * arrives.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // The observer is registered before the request so the result posted by getOrderDetail is
        // delivered here.
        paymentViewModel.orderDetailData.observe(this, Observer {
            this.mOrderDetail = it
            mRefundCount = it.productQuantity
            LoadingHelper.cancel()
            initView()
        })
        paymentViewModel.getOrderDetail(mOrderId)
        // The dialog is shown after the request starts and closed in the observer above.
        LoadingHelper.show()
    }

    /**
     * Does nothing while mOrderDetail is null; it looks up each view through requireView, so it
     * must run while the fragment's view exists.
     */
    private fun initView() {
        mOrderDetail?.apply {
            this@RefundFragment.requireView().findViewById<LinearLayout>(R.id.ll_content)
                .visibleOrGone(true)
            ImageLoader.with(_mActivity)
                .url(this.activityCoverUrl)
                .imageView(this@RefundFragment.requireView().findViewById<SelectableRoundedImageView>(R.id.iv_pic))
                .load()
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_title).text =
                this.activityTitle
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_product_count).text =
                this.skuName + " × " + this.productQuantity
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_price).text =
                "￥" + this.payAmount
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_content_value).text =
                this.skuName + " × " + mRefundCount
            // With mRefundCount equal to productQuantity the result is the full amount, e.g.
            // payAmount 90 and quantity 3 give 90 / 3 * 3 = 90.
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_price_value).text =
                "￥" + this.payAmount / this.productQuantity * mRefundCount
            this@RefundFragment.requireView().findViewById<TextView>(R.id.tv_price_tips).text =
                "不可修改，最多¥${this.payAmount}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows the user's order list with pull-to-refresh and paged loading, and lets each row open its
 * detail, cancel the order after a confirm dialog, pay through WeChat or show an electronic code.
 * lazyInit wires the top bar, the retry button, the list, the refresh header and the load-more
 * listener, and registers with EventBus. initData observes PaymentViewModel's LiveData and
 * requests the first page. Requests go only through the view model, and the observers alone update
 * the adapter, the visible view and mCurPage, which the refresh, retry and load-more paths share.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.payment.adapter.OrderAdapter
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderItem
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_order_feed.*
import kotlinx.android.synthetic.main.fragment_order_feed.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单列表页
 */
class OrderFeedFragment : FutureSupportFragment() {

    companion object {
        fun newInstance() = OrderFeedFragment()
    }

    /**
     * Scoped to this fragment and created on first access.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PaymentViewModel::class.java) }
    /**
     * The row's code action calls viewCode below, which opens ElectronicCodeDialog.
     */
    private val mAdapter = OrderAdapter(data = ArrayList(), viewCode = ::viewCode)
    /**
     * Page of the list, starting at 1: refresh and retry set it to 1, load-more adds 1, and each
     * loaded result overwrites it with the page the server returns.
     */
    private var mCurPage = 1

    private var mPageSize = 20

    override fun getLayoutId(): Int = R.layout.fragment_order_feed

    override fun lazyInit() {
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                _mActivity.onBackPressedSupport()
            }
        })
        // Retrying after an error always restarts from page one.
        net_error.btn_refresh.setOnClickListener {
            mCurPage = 1
            viewModel.getOrderList(mCurPage, mPageSize)
        }

        rv_feed.adapter = mAdapter
        rv_feed.layoutManager = LinearLayoutManager(context)
        rv_feed.addItemDecoration(
            VerticalSpaceItemDecoration(
                ResUtils.dp2pxInOffset(10f),
                ResUtils.dp2pxInOffset(10f),
                ResUtils.dp2pxInOffset(10f)
            )
        )
        mAdapter.apply {
            // Opens the detail page for the tapped order; the item at that position and its id
            // must be non-null.
            setOnItemClickListener { _, _, position ->
                start(
                    OrderDetailFragment.newInstance(
                        mAdapter.getItem(position)?.id!!
                    )
                )
            }
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv_cancel -> {

                        // Only onConfirm sends the cancel request; its result comes back through
                        // cancelUserOrderData.
                        CommonDialogFragment.CommonDialogBuilder()
                            .setTitle("确定要取消订单吗")
                            .setConfirmStr("确定")
                            .setCancelStr("取消")
                            .setListener(object : CommonDialogFragment.CommonDialogListener {
                                override fun onConfirm() {
                                    viewModel.cancelUserOrder(
                                        mAdapter.getItem(position)?.id!!
                                    )
                                }

                                override fun onCancel() {

                                }
                            })
                            .build()
                            .show(parentFragmentManager, "cancel")
                    }
                    R.id.tv_wechat_pay -> {
                        // WeChat must be installed before a payment is requested; the payment
                        // parameters come back through wechatPaymentResultData.
                        val wxapi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
                        if (!wxapi.isWXAppInstalled) {
                            AHToastUtils.showToast("未安装微信")
                        } else {
                            viewModel.wechatPayment(mAdapter.getItem(position)?.id!!)
                        }
                    }
                }
            }
        }
        // The refresh layout only reloads page one; its own load-more is turned off so that paging
        // is left to the adapter.
        srl.setHeader(CustomRefreshLoading(_mActivity))
        srl.setOnRefreshListener {
            mCurPage = 1
            viewModel.getOrderList(mCurPage, mPageSize)
        }
        srl.setEnableLoadMore(false)
        mAdapter.apply {
            setEnableLoadMore(true)
            setPreLoadNumber(5)
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // The page is raised before the request, so the observer appends what comes back.
                mCurPage += 1
                viewModel.getOrderList(mCurPage, mPageSize)
            }, rv_feed)
        }
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Example: with totalPages 3, loading page 3 turns off load-more; the footer is added only
        // when totalElements is at least 4, so a short list gets no end footer.
        viewModel.orderListData.observe(this) { data ->
            srl.finishRefresh()
            // A null result or a total of zero shows the empty view instead of the list.
            if (data == null || data.totalElements <= 0) {
                showLoadNoData()
            } else {
                showLoadData()
                // Page 1 replaces the list and pages on again from it; any later page appends.
                // Refresh and retry reset mCurPage to 1 first.
                if (mCurPage == 1) {
                    mAdapter.setNewData(data.content.filterNotNull())
                    mAdapter.removeAllFooterView()
                    mAdapter.setEnableLoadMore(true)
                } else {
                    mAdapter.addData(data.content.filterNotNull())
                }
                mCurPage = data.page
                if (mCurPage >= data.totalPages) {
                    mAdapter.setEnableLoadMore(false)
                    if (data.totalElements >= 4) {
                        mAdapter.addNoMoreFooter(
                            rv_feed,
                            R.layout.all_future_template_feed_footer
                        )
                    }
                }
            }
            // Runs on every result, including empty ones, so the adapter leaves its loading state.
            mAdapter.loadMoreComplete()
        }
        viewModel.loadErrorData.observe(this) {
            // A failed request replaces the list with the error view and its retry button.
            showLoadError()
        }
        viewModel.cancelUserOrderData.observe(this) {
            AHToastUtils.showToast("已取消")
            // Marks each row whose id matches the canceled order and redraws only that row,
            // without reloading the list.
            for ((index, any) in mAdapter.data.withIndex()) {
                val orderId = (any as OrderItem).id
                if (orderId == it) {
                    any.status = Constant.STATUS_CANCELED
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
        // Builds the WeChat pay request from the server result and sends it to the WeChat app.
        viewModel.wechatPaymentResultData.observe(this) {
            val req = PayReq()
            req.appId = ThirdKeyManager.wx
            req.partnerId = it.partnerId ?: "YOUR_WECHAT_PARTNER_ID"
            // The prepay id is the text after the first "=" in packageInfo, so "prepay_id=abc"
            // gives "abc".
            req.prepayId = it.packageInfo.split("=")[1]
            req.packageValue = "Sign=WXPay"
            req.nonceStr = it.nonceStr
            req.timeStamp = it.timeStamp
            req.sign = it.paySign
            req.extData = "pay_from_feed"
            val wxapi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
            wxapi.sendReq(req)
        }
        // First request uses page 1, the starting value of mCurPage.
        viewModel.getOrderList(mCurPage, mPageSize)
    }

    /**
     * Both the item and the order number must be non-null before the dialog opens.
     */
    private fun viewCode(item: OrderItem.OrderItemListResBean?, orderSn: String?) {
        ElectronicCodeDialog.newInstance(item!!.id, orderSn!!)
            .show(childFragmentManager, "ElectronicCodeDialog")
    }

    private fun showLoadError() {
        // These three helpers each leave exactly one of the error, empty and list views visible.
        net_error.visibility = View.VISIBLE
        rv_feed.visibility = View.GONE
        no_data.visibility = View.GONE
    }

    private fun showLoadNoData() {
        net_error.visibility = View.GONE
        rv_feed.visibility = View.GONE
        no_data.visibility = View.VISIBLE
    }

    private fun showLoadData() {
        net_error.visibility = View.GONE
        rv_feed.visibility = View.VISIBLE
        no_data.visibility = View.GONE
    }

    /**
     * 收到刷新列表事件时滚动到顶部并自动刷新
     */
    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        // Any other action value is ignored.
        if (action.action == PaymentResultAction.REFRESH_FEED) {
            rv_feed.smoothScrollToPosition(0)
            srl.autoRefresh()
        }
    }

    override fun onDestroyView() {
        // Unregisters only when registered, so the call is skipped if registration never took
        // place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }
}

/*
 * Shows one tab of a paged order list, filtered by a group of order statuses, and sends each
 * order's action buttons to the pay, cancel, refund, code, chat or buy-again flows. initData turns
 * the tab type into a status filter, attaches the LiveData observers and asks for page 1. lazyInit
 * wires the list, pull-to-refresh, load-more and the retry button, and registers for EventBus.
 * Every fetch goes through viewModel.getOrderList with the shared mRealType, mCurPage and
 * mPageSize, and the orderListData observer decides whether to replace or append, when paging
 * stops and which of the error, empty or list views is shown. Action results come back through
 * other observers, which either patch one row in place or open the next screen.
 */
package com.brimemex.future.activity.payment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.payment.adapter.OrderAdapter
import com.brimemex.future.activity.payment.bean.OrderItem
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLoading
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.widget.CommonRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.payment.event.PaymentResultAction
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderFeedFragment : FutureSupportFragment() {
    override fun getLayoutId() = R.layout.fragment_activity_order_feed

    /**
     * Tab type, one of the TYPE_ constants, set by newInstance through the argument delegate and
     * read once in initData.
     */
    private var mType : Int by argument()

    /**
     * Status filter built from mType in initData and passed unchanged to every getOrderList call;
     * null means no filter.
     */
    private var mRealType : MutableList<Int>? = null

    /**
     * Created on first use and scoped to this fragment, so all observers and requests share one
     * PaymentViewModel.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    /**
     * Built with an empty list when the fragment is constructed, so observers and click handlers
     * can reach it before any data arrives.
     */
    private val mAdapter = OrderAdapter(data = ArrayList())

    // 页数
    private var mCurPage = 1

    /**
     * Every request asks for pages of 20 orders.
     */
    private var mPageSize = 20

    companion object {

        const val TYPE_ALL = 0

        const val TYPE_UNPAID = 1

        const val TYPE_UNUSED = 2

        const val TYPE_FINISHED = 3

        const val TYPE_REFUND = 4

        fun newInstance(type: Int): OrderFeedFragment {
            return OrderFeedFragment().apply {
                mType = type
            }
        }

        /**
         * Maps a tab to the status codes sent as the filter, e.g. TYPE_REFUND gives [30, 27, 25].
         * An unknown type such as 7 falls to else and gets the same null filter as TYPE_ALL.
         */
        private fun realTypeOf(type: Int): MutableList<Int>? {
            return when(type) {
                    TYPE_ALL -> null
                    TYPE_UNPAID -> arrayListOf(10)
                    TYPE_UNUSED -> arrayListOf(20, 11)
                    TYPE_FINISHED -> arrayListOf(40)
                    TYPE_REFUND -> arrayListOf(30, 27, 25)
                    else -> null
            }
        }
    }

    override fun lazyInit() {
        requireView().findViewById<LinearLayout>(R.id.net_error).apply {
            // Retry resets to page 1 so the observer replaces the list rather than appending to
            // it.
            findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
                mCurPage = 1
                viewModel.getOrderList(mRealType, mCurPage, mPageSize)
            }
        }
        initFeed()
        EventBus.getDefault().register(this)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Must be set before the first request because every later page reuses the same filter.
        mRealType = realTypeOf(mType)
        initObserver()
        viewModel.getOrderList(mRealType, mCurPage, mPageSize)
    }

    private fun initFeed() {
        requireView().findViewById<RecyclerView>(R.id.rv_feed).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                VerticalSpaceItemDecoration(
                    ResUtils.dp2pxInOffset(12f),
                    ResUtils.dp2pxInOffset(12f),
                    ResUtils.dp2pxInOffset(12f)
                )
            )
        }
        // Opens the order detail; the !! throws if the row has no item or its id is null.
        mAdapter.setOnItemClickListener { _, _, position ->
            _mActivity.start(OrderDetailFragment.newInstance(mAdapter.getItem(position)?.id!!))
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id) {
                // Only the three right-side buttons are handled, and the adapter's tag on the
                // button, not its id, chooses the action; a tag matching none of the cases does
                // nothing.
                R.id.tv_right_1, R.id.tv_right_2, R.id.tv_right_3 -> {
                    when(view.tag) {
                        Constant.TAG_TO_PAY -> {
                            //立即支付
                            toPay(mAdapter.data[position])
                        }
                        Constant.TAG_CANCEL_ORDER -> {
                            //取消
                            cancelOrder(mAdapter.data[position])
                        }
                        Constant.TAG_REQUEST_REFUND -> {
                            //申请退款
                            applyRefund(mAdapter.data[position])
                        }
                        Constant.TAG_VIEW_CODE -> {
                            //查看电子码
                            viewCode(mAdapter.data[position])
                        }
                        Constant.TAG_CONTACT_SERVICE -> {
                            //客服
                            contactService(mAdapter.data[position])
                        }
                        Constant.TAG_CONTACT_MALL -> {
                            //联系活动商家
                            contactMall(mAdapter.data[position])
                        }
                        // Two tags lead to the same buy-again flow.
                        Constant.TAG_REPURCHASE, Constant.TAG_BUY_AGAIN -> {
                            //再次购买
                            buyAgain(mAdapter.data[position])
                        }
                    }
                }
            }
        }

        requireView().findViewById<CommonRefreshLayout>(R.id.srl)
            .setHeader(CustomRefreshLoading(_mActivity))
        // Pull-to-refresh also starts over from page 1.
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setOnRefreshListener {
            mCurPage = 1
            viewModel.getOrderList(mRealType, mCurPage, mPageSize)
        }
        // Paging is driven by the adapter's load-more, not by the refresh layout, which only
        // handles pull-down.
        requireView().findViewById<CommonRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        mAdapter.apply {
            setEnableLoadMore(true)
            setPreLoadNumber(5)
            setOnLoadMoreListener({
                // The page is advanced before the request; the observer later overwrites mCurPage
                // with the page the response reports.
                mCurPage++
                viewModel.getOrderList(mRealType, mCurPage, mPageSize)
            }, requireView().findViewById(R.id.rv_feed))
        }
    }

    private fun initObserver() {
        viewModel.orderListData.observe(this, Observer { feedItems ->
            requireView().findViewById<CommonRefreshLayout>(R.id.srl).finishRefresh()
            // A null response or one with totalElements 0 shows the empty view, even when it
            // answers a later page.
            if (feedItems != null && feedItems.totalElements > 0) {
                showLoadData()
                // Page 1 comes from a pull-to-refresh, a retry or the first load, so it replaces
                // the list and pages on again from it. Any later page is appended.
                if (mCurPage == 1) {
                    mAdapter.setNewData(feedItems.content.filterNotNull())
                    mAdapter.removeAllFooterView()
                    mAdapter.setEnableLoadMore(true)
                } else {
                    mAdapter.addData(feedItems.content.filterNotNull())
                }
                // Paging stops once the reported page reaches totalPages: with totalPages 3, the
                // response for page 3 gives 3 >= 3 and load-more is turned off.
                mCurPage = feedItems.page
                if (mCurPage >= feedItems.totalPages) {
                    mAdapter.setEnableLoadMore(false)
                    // The no-more footer is added only when there are at least 4 orders in all, so
                    // 3 orders end with no footer.
                    if (feedItems.totalElements >= 4) {
                        // 初始化底部提示信息
                        mAdapter.addNoMoreFooter(
                            requireView().findViewById(R.id.rv_feed),
                            R.layout.all_future_template_feed_footer
                        )
                    }
                }
            } else {
                showLoadNoData()
            }
            // Called on every response, including empty ones, so the adapter leaves its
            // loading-more state.
            mAdapter.loadMoreComplete()
        })
        // loadErrorData only shows its message as a toast, while getFeedErrorLiveData swaps the
        // whole screen to the error view.
        viewModel.loadErrorData.observe(this, Observer {
            AHToastUtils.showToast(it)
        })
        viewModel.getFeedErrorLiveData.observe(this, Observer {
            showLoadError()
        })
        // The result is matched against item ids; matching rows get the canceled status locally
        // and are redrawn one at a time, with no reload of the list.
        viewModel.cancelUserOrderData.observe(this, Observer { result ->
            AHToastUtils.showToast("已取消")
            mAdapter.data.forEachIndexed { index, item ->
                if (item.id == result) {
                    item.status = Constant.STATUS_CANCELED
                    mAdapter.notifyItemChanged(index)
                }
            }
        })
        // Same in-place update as cancel, setting the refund-pending status on the matching rows.
        viewModel.applyRefundLiveData.observe(this, Observer { result ->
            AHToastUtils.showToast("已申请退款")
            mAdapter.data.forEachIndexed { index, item ->
                if (item.id == result) {
                    item.status = Constant.STATUS_UNREFUND
                    mAdapter.notifyItemChanged(index)
                }
            }
        })
        // The value from wechatPayment is passed straight on to start the WeChat payment, tagged
        // with the source "pay_from_feed".
        viewModel.wechatPaymentResultData.observe(this, Observer {
            viewModel.toPayWithWechat(
                requireContext(),
                it,
                "pay_from_feed"
            )
        })
        // Answers buyAgain, so it first closes the loading dialog shown there.
        viewModel.eventItemLiveData.observe(this, Observer { eventItem ->
            LoadingHelper.cancel()
            // isStart is false only when sourceType is exactly "ACTIVITY"; any other value,
            // including null, gives true.
            val isStart = "ACTIVITY" != eventItem.sourceType
            H5DetailActivity.actionStartDetailWithEvent(
                requireContext(),
                eventItem.id,
                eventItem,
                isStart
            )
        })

    }

    private fun toPay(item: OrderItem) {
        // Checks that WeChat is installed before asking the server for payment data, so no payment
        // request is sent when the app is missing.
        val api = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
        if (api.isWXAppInstalled) {
            viewModel.wechatPayment(item.id)
        } else {
            AHToastUtils.showToast("未安装微信")
        }
    }

    private fun cancelOrder(item: OrderItem) {
        ConfirmDialog.ConfirmDialogBuilder()
            .setTitle("确定要取消订单吗")
            .setLeftStr("取消")
            .setRightStr("确定")
            .setListener(object : ConfirmDialog.ConfirmDialogListener {
                // The left button only closes the dialog; nothing is sent.
                override fun onLeftBtnClick() {

                }

                // The cancel request goes out only after confirmation; the row is updated later by
                // the cancelUserOrderData observer.
                override fun onRightBtnClick() {
                    viewModel.cancelUserOrder(item.id)
                }

            })
            .build().show(parentFragmentManager, "cancel")

    }

    private fun buyAgain(item: OrderItem) {
        LoadingHelper.show()
        viewModel.getInfoByProductId(item.productId)
    }

    private fun applyRefund(item: OrderItem) {
        // Orders with STATUS_UNGROUP are refunded directly after a confirm dialog; every other
        // status opens RefundFragment to fill in the request.
        if (item.status == Constant.STATUS_UNGROUP) {
            ConfirmDialog.ConfirmDialogBuilder()
                .setTitle("确定要退款吗")
                .setLeftStr("取消")
                .setRightStr("确定")
                .setListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onLeftBtnClick() {

                    }

                    override fun onRightBtnClick() {
                        // Sends a single-item list and an empty second argument.
                        viewModel.applyRefund(listOf(item.id), "")
                    }

                })
                .build().show(parentFragmentManager, "apply_refund")
        } else {
            start(RefundFragment.newInstance(item.id))
        }
    }

    private fun viewCode(item: OrderItem) {
        val dialog = ElectronicCodeDialog.newInstance(item.id, item.orderSn)
        // Shown with childFragmentManager, so the dialog belongs to this fragment rather than its
        // parent.
        dialog.show(childFragmentManager, "ElectronicCodeDialog")
    }

    private fun contactService(item: OrderItem) {
        // Opens a one-to-one chat whose target is the order's robotId turned into a string.
        EaseImHelper.chatWithSingle(_mActivity, item.robotId.toString())
    }

    private fun contactMall(item: OrderItem) {
        EaseImHelper.chatWithSingle(_mActivity, item.robotId.toString())
    }

    /**
     * The three show methods each make exactly one of the error view, empty view and list visible
     * and hide the other two.
     */
    private fun showLoadError() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_feed).visibility = View.GONE
    }

    private fun showLoadNoData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_feed).visibility = View.GONE
    }

    private fun showLoadData() {
        requireView().findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_feed).visibility = View.VISIBLE
    }

    @Subscribe
    fun onEvent(action: PaymentResultAction) {
        // Other actions are ignored. REFRESH_FEED scrolls to the top and triggers the refresh
        // layout, whose listener above reloads page 1.
        if (action.action == PaymentResultAction.REFRESH_FEED) {
            requireView().findViewById<RecyclerView>(R.id.rv_feed).smoothScrollToPosition(0)
            requireView().findViewById<CommonRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    override fun onDestroyView() {
        // Pairs with the register call in lazyInit, so no payment events reach this fragment after
        // its view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}

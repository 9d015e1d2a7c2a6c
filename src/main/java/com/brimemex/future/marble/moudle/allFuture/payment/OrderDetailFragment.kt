/*
 * Shows one order's details, loading them by order id whenever the screen becomes visible while
 * online and redrawing the screen from each result. Results arrive through LiveData on two view
 * models. PaymentViewModel delivers the detail, the cancellation, the WeChat prepay data and load
 * errors, and DetailHeaderViewModel delivers the activity info used for buying again. The loaded
 * OrderDetail is held in mOrderDetail, which the status view, the info lists and the button
 * handlers all read. Its status picks the header, the two bottom buttons and which sections show,
 * and an unpaid order runs a countdown that marks it cancelled at zero. The top bar sits under the
 * status bar and turns from transparent to white once the page scrolls past the bar's height.
 */
package com.brimemex.future.marble.moudle.allFuture.payment

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5ArticleActivity
import com.brimemex.future.marble.moudle.allFuture.common.myview.ObservableNestedScrollView
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.payment.bean.KeyValueWrapper
import com.brimemex.future.marble.moudle.allFuture.payment.bean.OrderDetail
import com.brimemex.future.marble.moudle.allFuture.payment.widget.KeyValueView
import com.brimemex.future.marble.moudle.allFuture.payment.widget.OrderPriceView
import com.brimemex.future.marble.moudle.allFuture.payment.widget.UserInfoView
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.DetailHeaderViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import java.text.SimpleDateFormat

class OrderDetailFragment : FutureSupportFragment() {

    /**
     * Order to load, cancel and pay for; newInstance sets it, and onVisible, cancelOrder and
     * wechatPay read it.
     */
    private var mOrderId: Long by argument()

    /**
     * When true, the back button finishes the whole host activity instead of popping this
     * fragment.
     */
    private var fromH5Page: Boolean by argument()

    override fun getLayoutId(): Int = R.layout.fragment_order_detail

    /**
     * Null until orderDetailData first delivers. On cancellation or when the countdown ends, its
     * status is changed in place and initStatus redraws from it.
     */
    private var mOrderDetail: OrderDetail? = null

    /**
     * Scoped to this fragment, so the observers in lazyInit receive the requests made from this
     * screen.
     */
    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    /**
     * Used only on the buy-again path: getHeaderInfo fills either headerInfoLiveData or
     * headerInfoErrorLiveData.
     */
    private val activityInfoViewModel: DetailHeaderViewModel by lazy {
        ViewModelProvider(this).get(DetailHeaderViewModel::class.java)
    }

    /**
     * Keeps one countdown at a time, because initStatus cancels the old timer before it creates a
     * new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Wires the view once: insets, back button, scroll-driven title style and the LiveData
     * observers. Data is requested from onVisible, and the detail, header, payment and error
     * observers close the loading dialog opened by that request.
     */
    override fun lazyInit() {
        Insetter.builder()
            .setOnApplyInsetsListener(object : OnApplyInsetsListener {
                override fun onApplyInsets(
                    view: View,
                    insets: WindowInsetsCompat,
                    initialState: ViewState
                ) {
                    val topBar = requireView().findViewById<TopbarLayout>(R.id.top_bar)
                    // Bar height is the status-bar inset plus 44dp, e.g. a 24px inset plus 132px
                    // gives 156px. The top padding keeps the bar's content below the status bar,
                    // and the scroll listener reads this minimumHeight as its switch point.
                    topBar.minimumHeight = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                    ViewUtils.setHeight(topBar, topBar.minimumHeight)
                    topBar.setPaddingAuto(top = insets.systemWindowInsetTop)
                }
            })
            .applyToView(requireView().findViewById(R.id.top_bar))

        requireView().findViewById<TopbarLayout>(R.id.top_bar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                if (fromH5Page) {
                    _mActivity.finish()
                } else {
                    pop()
                }
            }
        })
        // Starts transparent to match the unscrolled page.
        transparentTitle()

        requireView().findViewById<ObservableNestedScrollView>(R.id.nsv_parent).setScrollViewListener(object : ObservableNestedScrollView.ScrollViewListener {

            override fun onScrollChanged(
                scrollView: ObservableNestedScrollView,
                x: Int,
                y: Int,
                oldx: Int,
                oldy: Int
            ) {
                val topBar = requireView().findViewById<TopbarLayout>(R.id.top_bar)
                // Switches to white once the offset reaches the bar height, e.g. y = 156 for the
                // 156px bar. Any smaller offset, including after scrolling back up, restores the
                // transparent style.
                if (y >= topBar.minimumHeight) {
                    whiteTitle()
                } else {
                    transparentTitle()
                }
            }
        })

        // Each load replaces the stored order and redraws everything, which also restarts the
        // countdown for an unpaid order.
        viewModel.orderDetailData.observe(this, Observer {
            mOrderDetail = it
            LoadingHelper.cancel()
            initView()
        })

        viewModel.cancelUserOrderData.observe(this, Observer {
            AHToastUtils.showToast("已取消")
            // Only the local status changes before initStatus runs, so the list built by
            // initOrderInfo is not rebuilt here.
            mOrderDetail?.status = Constant.STATUS_CANCELED
            initStatus()
        })

        activityInfoViewModel.headerInfoLiveData.observe(this, Observer {
            LoadingHelper.cancel()
            // By this point buyAgain has already dereferenced mOrderDetail, which is what the !!
            // relies on. The header info is passed on serialised as JSON.
            AllFutureH5ArticleActivity.actionStartDetailWithInfo(requireContext(), mOrderDetail!!.activityId, JSON.toJSONString(it), it.templateChannelCode, 0, null)
        })

        activityInfoViewModel.headerInfoErrorLiveData.observe(this, Observer {
            LoadingHelper.cancel()
            AHToastUtils.showToast(it)
        })

        viewModel.wechatPaymentResultData.observe(this, Observer {
            LoadingHelper.cancel()
            // Builds a WeChat PayReq from the server's prepay response and sends it through a
            // newly created API object.
            val request = PayReq()
            request.appId = ThirdKeyManager.wx
            request.partnerId = it.partnerId ?: "YOUR_WECHAT_PARTNER_ID"
            // The prepay id is the second piece of packageInfo split on '=', so packageInfo must
            // contain '='. Without one, index 1 is out of range and this observer throws.
            request.prepayId = it.packageInfo.split("=")[1]
            request.packageValue = "Sign=WXPay"
            request.nonceStr = it.nonceStr
            request.timeStamp = it.timeStamp
            request.sign = it.paySign
            request.extData = "pay_from_detail"
            val wxApi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
            wxApi.sendReq(request)
        })

        viewModel.loadErrorData.observe(this, Observer {
            AHToastUtils.showToast(it)
            LoadingHelper.cancel()
        })

    }

    /**
     * Unscrolled style: the bar stays visible, with no background and no title, and the back arrow
     * is tinted white (ARGB 0xFFFFFFFF).
     */
    private fun transparentTitle() {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).visibleOrGone(true)
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setBackgroundColor(ResUtils.getColor(R.color.transparent))
        requireView().findViewById<TopbarLayout>(R.id.top_bar).tv_mainTitle.visibleOrGone(false)
        ImageViewCompat.setImageTintList(
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left,
            ColorStateList.valueOf(0xFFFFFFFF.toInt())
        )
    }

    /**
     * Scrolled style: white background, title shown and the back arrow tinted black.
     */
    private fun whiteTitle() {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).visibleOrGone(true)
        requireView().findViewById<TopbarLayout>(R.id.top_bar).setBackgroundColor(ResUtils.getColor(R.color.white))
        requireView().findViewById<TopbarLayout>(R.id.top_bar).tv_mainTitle.visibleOrGone(true)
        ImageViewCompat.setImageTintList(
            requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left,
            ColorStateList.valueOf(0xFF000000.toInt())
        )
    }

    /**
     * initStatus sets which sections are visible, and the remaining calls fill those same views
     * with data.
     */
    private fun initView() {
        initStatus()
        requireView().findViewById<UserInfoView>(R.id.user_info_view).bindData(mOrderDetail)
        requireView().findViewById<OrderPriceView>(R.id.order_price_view).bindData(mOrderDetail)
        initOrderInfo()
        initTicketRecord()
    }

    /**
     * Chooses icon, status text, tip line, bottom buttons and section visibility from the status.
     * A null mOrderDetail also falls into the else branch.
     */
    private fun initStatus() {
        when (mOrderDetail?.status) {
            Constant.STATUS_UNPAID -> {
                countDownTimer?.cancel()
                countDownTimer = null
                // closeOrderTime is taken as the remaining milliseconds and ticks every second, so
                // the !! requires it to be set on unpaid orders. onFinish marks the order
                // cancelled and reruns initStatus with that status.
                countDownTimer = object : CountDownTimer(mOrderDetail?.closeOrderTime!!, 1000) {

                    override fun onTick(millisUntilFinished: Long) {
                        requireView().findViewById<TextView>(R.id.tv_order_tips).text = restTime(millisUntilFinished)
                    }

                    override fun onFinish() {
                        mOrderDetail?.status = Constant.STATUS_CANCELED
                        initStatus()
                    }
                }
                countDownTimer?.start()

                requireView().findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.order_status_to_pay)
                requireView().findViewById<TextView>(R.id.tv_status).text = "待付款"
                // Fills the tip at once, because the timer's first onTick arrives only after start
                // returns.
                requireView().findViewById<TextView>(R.id.tv_order_tips).text = restTime(mOrderDetail?.closeOrderTime!!)
                requireView().findViewById<TextView>(R.id.tv_order_tips).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_left).text = ResUtils.getString(R.string.cancel_order)
                requireView().findViewById<TextView>(R.id.tv_right).text = ResUtils.getString(R.string.wechat_pay)
                requireView().findViewById<TextView>(R.id.tv_right).background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_green_solid)
                requireView().findViewById<TextView>(R.id.tv_left).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_right).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
                    cancelOrder()
                }
                requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    wechatPay()
                }
                requireView().findViewById<UserInfoView>(R.id.user_info_view).visibleOrGone(true)
                requireView().findViewById<OrderPriceView>(R.id.order_price_view).visibleOrGone(true)
                requireView().findViewById<KeyValueView>(R.id.order_information).visibleOrGone(true)
                // Unpaid orders never show the usage-record section.
                requireView().findViewById<KeyValueView>(R.id.ticket_record).visibleOrGone(false)
            }
            Constant.STATUS_FINISHED -> {
                requireView().findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.order_status_finished)
                requireView().findViewById<TextView>(R.id.tv_status).text = "已完成"
                requireView().findViewById<TextView>(R.id.tv_order_tips).text = ResUtils.getString(R.string.status_finished_tips)
                requireView().findViewById<TextView>(R.id.tv_order_tips).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_left).text = ResUtils.getString(R.string.return_after_sale)
                requireView().findViewById<TextView>(R.id.tv_right).text = ResUtils.getString(R.string.buy_again)
                requireView().findViewById<TextView>(R.id.tv_right).background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_ff455_solid)
                requireView().findViewById<TextView>(R.id.tv_left).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_right).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
                    afterSale()
                }
                requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    buyAgain()
                }
                requireView().findViewById<UserInfoView>(R.id.user_info_view).visibleOrGone(true)
                requireView().findViewById<OrderPriceView>(R.id.order_price_view).visibleOrGone(true)
                requireView().findViewById<KeyValueView>(R.id.order_information).visibleOrGone(true)
                // Finished orders show the usage-record section even when the list is empty.
                requireView().findViewById<KeyValueView>(R.id.ticket_record).visibleOrGone(true)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.order_status_finished)
                // Every other status, cancelled included, shows the server-supplied status name
                // and hides the tip line.
                requireView().findViewById<TextView>(R.id.tv_status).text = mOrderDetail?.statusNameByStatus
                requireView().findViewById<TextView>(R.id.tv_order_tips).visibleOrGone(false)
                requireView().findViewById<TextView>(R.id.tv_left).text = ResUtils.getString(R.string.return_after_sale)
                requireView().findViewById<TextView>(R.id.tv_right).text = ResUtils.getString(R.string.buy_again)
                requireView().findViewById<TextView>(R.id.tv_right).background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_ff455_solid)
                requireView().findViewById<TextView>(R.id.tv_left).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_right).visibleOrGone(true)
                requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener {
                    afterSale()
                }
                requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener {
                    buyAgain()
                }
                requireView().findViewById<UserInfoView>(R.id.user_info_view).visibleOrGone(true)
                requireView().findViewById<OrderPriceView>(R.id.order_price_view).visibleOrGone(true)
                requireView().findViewById<KeyValueView>(R.id.order_information).visibleOrGone(true)
                // The section shows only when there is at least one record. The elvis binds
                // tighter than the comparison, so this reads as (size ?: 0) > 0.
                requireView().findViewById<KeyValueView>(R.id.ticket_record).visibleOrGone(mOrderDetail?.writeOffRecord?.size ?: 0 > 0)
            }
        }
    }

    /**
     * Unpaid or cancelled orders get two rows. Any other status adds payment method, payment time
     * and delivery rows, with KeyValueWrapper(1) entries between groups, for seven entries in all.
     * A null or unknown payType falls to the unpaid label.
     */
    private fun initOrderInfo() {
        val infoList = ArrayList<KeyValueWrapper>()
        infoList.add(KeyValueWrapper("订单编号：", mOrderDetail?.orderSn, 0))
        // SimpleDateFormat.format accepts only a Date or a Number, so showCreateTime must be set
        // or the call throws.
        infoList.add(KeyValueWrapper("下单时间：", SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(mOrderDetail?.showCreateTime), 0))
        if (mOrderDetail?.status != Constant.STATUS_UNPAID && mOrderDetail?.status != Constant.STATUS_CANCELED) {
            infoList.add(KeyValueWrapper(1))
            infoList.add(KeyValueWrapper("支付方式：", when (mOrderDetail?.payType) {
                Constant.PAY_TYPE_ALIPAY -> "支付宝支付"
                Constant.PAY_TYPE_WECHAT -> "微信支付"
                else -> "未支付"
            }, 0))
            infoList.add(KeyValueWrapper("支付时间：", SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(mOrderDetail?.showPaymentTime), 0))
            infoList.add(KeyValueWrapper(1))
            infoList.add(KeyValueWrapper("配送方式：", "短信接收电子码，或前往我的订单查看电子码", 0))
        }
        requireView().findViewById<KeyValueView>(R.id.order_information).bindData(infoList, ResUtils.getString(R.string.order_info))
    }

    /**
     * Adds two rows per record, with a KeyValueWrapper(1) entry between records but none after the
     * last. For example, three records give 3×2 + 2 = 8 entries, and no records give an empty
     * list.
     */
    private fun initTicketRecord() {
        val recordList = ArrayList<KeyValueWrapper>()
        mOrderDetail?.writeOffRecord?.forEachIndexed { index, element ->
            recordList.add(KeyValueWrapper("使用时间：", SimpleDateFormat("yyyy.MM.dd HH:mm").format(element.showCreateTime), 0))
            recordList.add(KeyValueWrapper("剩余次数：", element.remainTimes.toString(), 0))
            if (index < (mOrderDetail?.writeOffRecord?.size ?: 0) - 1) {
                recordList.add(KeyValueWrapper(1))
            }
        }
        requireView().findViewById<KeyValueView>(R.id.ticket_record).bindData(recordList, ResUtils.getString(R.string.ticket_record))
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds and drops leading zero units. For
     * example, 3,725,000 ms → 3725 s → 5 s, 62 min → 2 min and 1 h, giving 剩1小时2分5秒自动关闭订单, while
     * 45,000 ms gives 剩45秒自动关闭订单. Sub-second remainders are truncated and hours are not capped.
     */
    private fun restTime(time: Long): String {
        val rtime = "剩"
        var content = ""
        var timeTemp: Long = time / 1000
        val second = timeTemp % 60
        timeTemp /= 60
        val minute = timeTemp % 60
        timeTemp /= 60
        val hour = timeTemp
        if(hour!=0L){
            content = rtime + hour +"小时" + minute + "分" +
                     second + "秒自动关闭订单"
        }else if(minute!=0L){
            content = rtime + minute +"分" +
                    second + "秒自动关闭订单"
        }else{
            content = rtime + second +"秒自动关闭订单"
        }
        return content
    }

    private fun cancelOrder() {
        val dialog =
            CommonDialogFragment.CommonDialogBuilder().setTitle("确定要取消订单吗")
                .setConfirmStr("确定").setCancelStr("取消")
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        // Only confirming sends the cancel request, and its result comes back
                        // through cancelUserOrderData.
                        viewModel.cancelUserOrder(mOrderId)
                    }

                    override fun onCancel() {

                    }
                }).build()
        dialog.show(parentFragmentManager, "cancel")
    }

    private fun wechatPay() {
        val wxApi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
        // When the WeChat app is missing, no prepay request is made and no loading dialog is
        // shown.
        if (wxApi.isWXAppInstalled) {
            LoadingHelper.show()
            viewModel.wechatPayment(mOrderId)
        } else {
            AHToastUtils.showToast("未安装微信")
        }
    }

    /**
     * Requires the detail to be loaded. The result opens the activity page through the
     * headerInfoLiveData observer.
     */
    private fun buyAgain() {
        LoadingHelper.show()
        activityInfoViewModel.getHeaderInfo(mOrderDetail!!.activityId)
    }

    private fun afterSale() {
        RefundDialog.newInstance().show(parentFragmentManager, "refund")
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown writes into this view, so it stops with the view.
        countDownTimer?.cancel()
    }

    /**
     * Reloads on every visible event while online, so returning to this screen refreshes the
     * status. Offline, nothing is requested and the previous state stays on screen.
     */
    override fun onVisible() {
        super.onVisible()
        if (NetUtils.hasInternet(_mActivity)) {
            LoadingHelper.show()
            viewModel.getOrderDetail(mOrderId)   //有网络时加载订单详情
        }

    }

    companion object {
        /**
         * fromH5Page defaults to false, which gives the pop-back behaviour.
         */
        fun newInstance(orderId: Long, fromH5Page: Boolean = false): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            fragment.mOrderId = orderId
            fragment.fromH5Page = fromH5Page
            return fragment
        }
    }

}

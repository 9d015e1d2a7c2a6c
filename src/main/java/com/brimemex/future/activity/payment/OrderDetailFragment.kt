/*
 * Shows one order's detail screen and the actions its status allows. Each time the fragment
 * becomes visible with a network connection, it shows a loading indicator and asks
 * PaymentViewModel for the order. The orderDetailData observer stores the result in mOrderDetail,
 * and initView renders the status header, price block, order info and redemption records. The
 * order status controls the header icon and tip text, an unpaid-order countdown, and which of the
 * three bottom buttons appear and what they do. Cancel and refund results change
 * mOrderDetail.status locally and re-render through initStatus instead of fetching the order
 * again.
 */
package com.brimemex.future.activity.payment

import android.content.res.ColorStateList
import android.os.CountDownTimer
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.payment.bean.KeyValueWrapper
import com.brimemex.future.activity.payment.bean.OrderDetail
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.ObservableNestedScrollView
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import kotlinx.android.synthetic.main.fragment_activity_order_detail.*
import java.text.SimpleDateFormat

/**
 * des：订单
 */

class OrderDetailFragment : FutureSupportFragment() {

    companion object {

        /**
         * Both values are written through the argument delegates before the fragment is shown.
         * fromH5Page later decides whether the back arrow finishes the host activity or pops this
         * fragment.
         */
        fun newInstance(orderId: Long, fromH5Page: Boolean = false): OrderDetailFragment {
            return OrderDetailFragment().apply {
                mOrderId = orderId
                this.fromH5Page = fromH5Page
            }
        }
    }

    /**
     * Key for every order request made here: detail fetch, cancel, WeChat payment, quick refund,
     * RefundFragment and the electronic code dialog.
     */
    private var mOrderId by argument<Long>()

    private var fromH5Page by argument<Boolean>()

    /**
     * Set to false by gotoDetail and to true by buyAgain just before the same getInfoByProductId
     * call. The eventItemLiveData observer reads it to know which of the two started the request.
     */
    private var gotoActDetailFlag = false

    /**
     * Null until the first orderDetailData emission. After that, its status field is also changed
     * locally by the cancel, refund and countdown paths.
     */
    private var mOrderDetail: OrderDetail? = null

    /**
     * Holds at most one live timer, because initStatus cancels and clears any previous timer
     * before it may start a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created lazily and scoped to this fragment, so all observers below share one ViewModel
     * instance.
     */
    private val viewModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_order_detail
    }

    /**
     * Wires the top bar, scroll listener and LiveData observers. The observers use this fragment
     * as lifecycle owner, so updates reach the views only while it is active.
     */
    override fun lazyInit() {
        val builder = Insetter.builder()
            .setOnApplyInsetsListener(object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    // Bar height is the status-bar inset plus 44dp. For example, a 72px inset at
                    // 3x density gives 72 + 132 = 204px. That same minimumHeight is also the
                    // scroll threshold for switching the title style.
                    top_bar.minimumHeight = insets.systemWindowInsetTop +
                            ResUtils.dp2pxInSize(44f)
                    ViewUtils.setHeight(top_bar, top_bar.minimumHeight)
                    // Top padding equal to the inset keeps the bar's own content below the status
                    // bar while its background extends under it.
                    top_bar.setPaddingAuto(top = insets.systemWindowInsetTop)
                }
            })
        builder.applyToView(top_bar)

        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                if (fromH5Page) {
                    _mActivity.finish()
                } else {
                    pop()
                }
            }
        })
        // The screen starts with the see-through header until the user scrolls.
        transparentTitle()

        nsv_parent.setScrollViewListener(object : ObservableNestedScrollView.ScrollViewListener {
            override fun onScrollChanged(
                scrollView: ObservableNestedScrollView?,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {
                // Once the scroll offset reaches the bar height, the bar turns opaque white with a
                // visible title. Scrolling back above the threshold restores the transparent
                // style.
                if (y >= top_bar.minimumHeight) {
                    whiteTitle()
                } else {
                    transparentTitle()
                }
            }
        })

        // Every emission replaces the whole order and rebuilds all sections, so a refetch in
        // onVisible fully re-renders the screen.
        viewModel.orderDetailData.observe(this, Observer {
            mOrderDetail = it
            LoadingHelper.cancel()
            initView()
        })

        viewModel.cancelUserOrderData.observe(this, Observer {
            AHToastUtils.showToast("已取消")
            // No refetch happens here. The status is flipped locally and only the status-dependent
            // parts are redrawn. If no order has loaded yet, the safe call skips the change but
            // initStatus still runs.
            mOrderDetail?.status = Constant.STATUS_CANCELED
            initStatus()
        })

        viewModel.applyRefundLiveData.observe(this, Observer {
            AHToastUtils.showToast("已申请退款")
            // Like the cancel path, this moves the local order to the refund-pending status and
            // redraws header and buttons.
            mOrderDetail?.status = Constant.STATUS_UNREFUND
            initStatus()
        })

        viewModel.eventItemLiveData.observe(this, Observer {
            LoadingHelper.cancel()
            // Both gotoDetail and buyAgain feed this observer. The final flag passed on is true
            // only when buyAgain started the request and the item's sourceType is not "ACTIVITY".
            val needBack = it.sourceType != "ACTIVITY"
            H5DetailActivity.actionStartDetailWithEvent(requireContext(), it.id, it, gotoActDetailFlag && needBack)
        })

        viewModel.wechatPaymentResultData.observe(this, Observer {
            LoadingHelper.cancel()
            // Hands the server's payment data to the ViewModel's WeChat launcher, tagged with the
            // detail-page source string.
            viewModel.toPayWithWechat(requireContext(), it, "pay_from_detail")
        })

        viewModel.loadErrorData.observe(this, Observer {
            // Shows the error message and dismisses any loading indicator left open by the request
            // that failed.
            AHToastUtils.showToast(it)
            LoadingHelper.cancel()
        })
    }


    private fun transparentTitle() {
        top_bar.visibleOrGone(true)
        top_bar.setBackgroundColor(ResUtils.getColor(R.color.transparent))
        top_bar.tv_mainTitle.visibleOrGone(false)
        // The ARGB literal is a Long in Kotlin, so toInt() is needed to get the opaque-white
        // colour int. The back icon is tinted white to stay visible over the header image.
        val color: Int = 0xffffffff.toInt()
        val mColorStateList = ColorStateList.valueOf(color)
        ImageViewCompat.setImageTintList(top_bar.img_left, mColorStateList)
    }

    private fun whiteTitle() {
        top_bar.visibleOrGone(true)
        top_bar.setBackgroundColor(ResUtils.getColor(R.color.white))
        top_bar.tv_mainTitle.visibleOrGone(true)
        // Opaque black back icon, for contrast on the white bar.
        val color: Int = 0xff000000.toInt()
        val mColorStateList = ColorStateList.valueOf(color)
        ImageViewCompat.setImageTintList(top_bar.img_left, mColorStateList)
    }

    private fun initView() {
        // initStatus runs first so the status header and countdown are set before the remaining
        // sections bind.
        initStatus()
        // The price view receives two callbacks, one for merchant taps and one for product taps,
        // so its navigation runs through this fragment.
        order_price_view.bindData(mOrderDetail, this::gotoMerchant, this::gotoDetail)
        initOrderInfo()
        initTicketRecord()
    }

    /**
     * Can run again at any time: after each detail load, after cancel or refund succeeds, and when
     * the countdown ends. Each run redraws status text, timer, header and buttons from
     * mOrderDetail.status.
     */
    private fun initStatus() {
        order_price_view.visibleOrGone(true)
        order_information.visibleOrGone(true)
        // A missing order or missing record list counts as zero records, which hides the ticket
        // section.
        val size = mOrderDetail?.writeOffRecord?.size ?: 0
        ticket_record.visibleOrGone(size > 0)
        tv_status.text = mOrderDetail?.statusNameByStatus
        // Cancelling first keeps repeated calls from stacking timers that would all write to
        // tv_order_tips.
        countDownTimer?.cancel()
        countDownTimer = null

        if (mOrderDetail?.status == Constant.STATUS_UNPAID) {
            // Unpaid orders must carry closeOrderTime, because the double-bang requires it to be
            // non-null. It is used directly as the countdown length in milliseconds.
            val time = mOrderDetail?.closeOrderTime!!
            countDownTimer = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // For unpaid orders, the tip line is written only by these one-second ticks,
                    // because initTopStatus sets just the icon in that case.
                    tv_order_tips.text = restTime(millisUntilFinished)
                }

                override fun onFinish() {
                    // When time runs out, the order is marked cancelled on the client only. The
                    // re-run of initStatus then shows the cancelled header and the buy-again
                    // button.
                    mOrderDetail?.status = Constant.STATUS_CANCELED
                    initStatus()
                }
            }
            countDownTimer?.start()
        }

        initTopStatus()
        initBottomButton()
    }

    private fun initTopStatus() {
        // Statuses not listed here, including a null order, leave the icon and tip text as they
        // were.
        when (mOrderDetail?.status) {
            Constant.STATUS_UNPAID -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
            }
            Constant.STATUS_UNGROUP -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
                tv_order_tips.text = "付款成功，请等待活动拼成\n赶快分享活动给好友一起上车！"
            }
            Constant.STATUS_UNUSED -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
                tv_order_tips.text = "恭喜您购买成功！\n商家可能会与您联系，请保持电话畅通"
            }
            Constant.STATUS_FINISHED -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
                tv_order_tips.text = "恭喜您，订单已完成，有问题请及时联系客服"
            }
            Constant.STATUS_UNREFUND -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
                tv_order_tips.text = "自动退款成功，\n将在1~7个工作日原路返回您的付款账户"
            }
            Constant.STATUS_REFUNDED_ERROR -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_alert)
                tv_order_tips.text = "退款失败，请与微信客服沟通"
            }
            Constant.STATUS_REFUNDED -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
                tv_order_tips.text = "退款已原路返回您的付款账户，请及时查收。\n期待与您的下次见面。"
            }
            Constant.STATUS_CANCELED -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
                tv_order_tips.text = "期待与您的下次见面"
            }
        }
    }

    private fun initBottomButton() {
        // Every branch sets the visibility of all three buttons and replaces their click
        // listeners, so switching status leaves no old action attached to a visible button. An
        // unmatched status changes nothing.
        when (mOrderDetail?.status) {
            Constant.STATUS_UNPAID -> {
                tv_right1.text = "去付款"
                tv_right2.text = "取消订单"

                tv_right1.background = ResUtils.getDrawable(R.drawable.background_red_r23)
                tv_right2.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tv_right1.setTextColor(ResUtils.getColor(R.color.white))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(true)
                tv_right3.visibleOrGone(false)

                tv_right1.setOnClickListener {
                    wechatPay()
                }
                tv_right2.setOnClickListener {
                    cancelOrder()
                }
            }
            Constant.STATUS_UNGROUP -> {
                tv_right1.text = "再次购买"
                tv_right2.text = "申请退款"

                tv_right1.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23_border)
                tv_right2.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)

                tv_right1.setTextColor(ResUtils.getColor(R.color.primary_red))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(true)
                tv_right3.visibleOrGone(false)

                tv_right1.setOnClickListener {
                    buyAgain()
                }
                tv_right2.setOnClickListener {
                    applyRefund()
                }
            }
            Constant.STATUS_UNUSED -> {
                // Only this status uses the third button, and only here is tv_right3's text set.
                tv_right1.text = "查看电子码"
                tv_right2.text = "再次购买"
                tv_right3.text = "申请退款"

                tv_right1.background = ResUtils.getDrawable(R.drawable.background_red_r23)
                tv_right2.background =
                    ResUtils.getDrawable(R.drawable.background_red_r23_border)

                tv_right1.setTextColor(ResUtils.getColor(R.color.white))
                tv_right2.setTextColor(ResUtils.getColor(R.color.primary_red))
                tv_right3.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(true)
                tv_right3.visibleOrGone(true)

                tv_right1.setOnClickListener {
                    viewCode()
                }
                tv_right2.setOnClickListener {
                    buyAgain()
                }
                tv_right3.setOnClickListener {
                    applyRefund()
                }
            }
            Constant.STATUS_FINISHED -> {
                tv_right1.text = "再次购买"
                tv_right2.text = "申请退款"

                tv_right1.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(true)
                tv_right3.visibleOrGone(false)
                tv_right1.setOnClickListener {
                    buyAgain()
                }
                tv_right2.setOnClickListener {
                    applyRefund()
                }
            }
            // Refund pending and refund failed both offer only chat buttons: merchant on the
            // first, customer service on the second.
            Constant.STATUS_UNREFUND, Constant.STATUS_REFUNDED_ERROR -> {
                tv_right1.text = "联系商家"
                tv_right2.text = "联系客服"

                tv_right1.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(true)
                tv_right3.visibleOrGone(false)

                tv_right1.setOnClickListener {
                    contactMall()
                }
                tv_right2.setOnClickListener {
                    contactService()
                }
            }
            // Refunded and cancelled orders show a single button. The other two are hidden, and
            // their old listeners are not cleared.
            Constant.STATUS_REFUNDED, Constant.STATUS_CANCELED -> {
                tv_right1.text = "重新购买"
                tv_right1.background =
                    ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))

                tv_right1.visibleOrGone(true)
                tv_right2.visibleOrGone(false)
                tv_right3.visibleOrGone(false)

                tv_right1.setOnClickListener {
                    buyAgain()
                }
            }
        }
    }

    private fun initOrderInfo() {
        // The order number and creation time are always listed. The single-argument
        // KeyValueWrapper(1) entries are placed between groups of rows.
        val list = ArrayList<KeyValueWrapper>()
        list.add(KeyValueWrapper("订单编号：", mOrderDetail?.orderSn, 0))
        // SimpleDateFormat.format(Object) accepts a Long as epoch milliseconds. The pattern is
        // created on every call.
        list.add(KeyValueWrapper("下单时间：", SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(mOrderDetail?.showCreateTime), 0))
        // A missing or zero payment time skips the whole payment group. For example, an unpaid
        // order shows only the two order rows.
        if ((mOrderDetail?.showPaymentTime ?: 0L) > 0L) {
            list.add(KeyValueWrapper(1))
            // payType 2 maps to the WeChat label and 1 to the Alipay label. Any other value gets
            // the unpaid label.
            val payMethod = when (mOrderDetail?.payType) {
                2 -> {
                    "微信支付"
                }
                1 -> {
                    "支付宝支付"
                }
                else -> {
                    "未支付"
                }
            }
            list.add(KeyValueWrapper("支付方式：", payMethod, 0))
            list.add(KeyValueWrapper("支付时间：", SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(mOrderDetail?.showPaymentTime), 0))
            list.add(KeyValueWrapper(1))
            list.add(KeyValueWrapper("配送方式：", "短信接收电子码，或前往我的订单查看电子码", 0))
        }
        order_information.bindData(list, ResUtils.getString(R.string.order_info))
    }

    private fun initTicketRecord() {
        val list = ArrayList<KeyValueWrapper>()
        // Each record adds a time row and a remaining-count row. Separators go between records but
        // not after the last one, so three records give 2+1+2+1+2 = 8 entries.
        mOrderDetail?.writeOffRecord?.forEachIndexed { index, bean ->
            val time = SimpleDateFormat("yyyy.MM.dd HH:mm").format(bean.showCreateTime)
            list.add(KeyValueWrapper("使用时间：", time, 0))

            val times = bean.remainTimes.toString()
            list.add(KeyValueWrapper("剩余次数：", times, 0))
            if (index < (mOrderDetail?.writeOffRecord?.size ?: 0) - 1) {
                list.add(KeyValueWrapper(1))
            }
        }

        ticket_record.bindData(list, ResUtils.getString(R.string.ticket_record))
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours. For example, 3,725,000 ms gives
     * second 5, minute 2 and hour 1, so the text shows 1 hour 2 min 5 s. Zero leading units are
     * dropped, but a zero minute still appears when hours are non-zero.
     */
    private fun restTime(time: Long): String {
        val second = time / 1000 % 60
        val minute = time / 1000 / 60 % 60
        val hour = time / 1000 / 60 / 60
        val before = "剩"
        val after = "秒自动关闭订单"
        return when {
            hour != 0L -> {
                "$before${hour}小时${minute}分$second$after"
            }
            minute != 0L -> {
                "$before${minute}分$second$after"
            }
            else -> {
                "$before${second}秒自动关闭订单"
            }
        }
    }

    private fun gotoMerchant() {
        // A missing merchantId falls back to 0 and is still passed to the merchant page.
        start(MerchantDetailFragment.newInstance(mOrderDetail?.merchantId ?: 0L))
    }

    /**
     * 跳转活动详情
     */
    private fun gotoDetail() {
        LoadingHelper.show()
        // False marks this as a plain detail visit for the eventItemLiveData observer. The loading
        // indicator is closed there or in the error observer.
        gotoActDetailFlag = false
        viewModel.getInfoByProductId(mOrderDetail!!.productId)
    }

    /**
     * 取消订单
     */
    private fun cancelOrder() {
        // Only the right-hand confirm button sends the cancel request. The left button just closes
        // the dialog.
        ConfirmDialog.ConfirmDialogBuilder()
            .setTitle("确定要取消订单吗")
            .setLeftStr("取消")
            .setRightStr("确定")
            .setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onLeftBtnClick() {
                }

                override fun onRightBtnClick() {
                    viewModel.cancelUserOrder(mOrderId)
                }
            })
            .build()
            .show(this.parentFragmentManager, "cancel")
    }

    /**
     * 微信支付
     */
    private fun wechatPay() {
        // Payment is requested only when the WeChat app is installed. Otherwise a toast is shown
        // and no server call is made.
        val iwxapi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
        if (iwxapi.isWXAppInstalled) {
            LoadingHelper.show()
            viewModel.wechatPayment(mOrderId)
        } else {
            AHToastUtils.showToast("未安装微信")
        }
    }

    /**
     * 再次购买
     */
    private fun buyAgain() {
        LoadingHelper.show()
        // True marks this as a repeat purchase, which the eventItemLiveData observer may forward
        // to the detail page.
        gotoActDetailFlag = true
        viewModel.getInfoByProductId(mOrderDetail!!.productId)
    }

    /**
     * 申请退款
     */
    private fun applyRefund() {
        // Only an explicit true allows a refund, so a null isAllowReturn or a missing order shows
        // the unsupported toast.
        if (mOrderDetail?.isAllowReturn != true) {
            AHToastUtils.showToast("此订单不支持退改，如有问题请联系客服协商~")
            return
        }
        // Orders still waiting for the group to fill can be refunded at once, with an empty reason
        // after confirmation. Every other refundable status opens RefundFragment instead.
        if (mOrderDetail?.status == Constant.STATUS_UNGROUP) {
            ConfirmDialog.ConfirmDialogBuilder()
                .setTitle("确定要退款吗")
                .setLeftStr("取消")
                .setRightStr("确定")
                .setListener(object : ConfirmDialog.ConfirmDialogListener {
                    override fun onLeftBtnClick() {
                    }

                    override fun onRightBtnClick() {
                        viewModel.applyRefund(listOf(mOrderId), "")
                    }
                })
                .build()
                .show(this.parentFragmentManager, "apply_refund")
        } else {
            start(RefundFragment.newInstance(mOrderId))
        }
    }

    private fun viewCode() {
        // Opened with the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        ElectronicCodeDialog.newInstance(
            orderId = mOrderId,
            orderSn = mOrderDetail?.orderSn ?: ""
        ).show(childFragmentManager, "ElectronicCodeDialog")
    }

    /**
     * 联系客服
     */
    private fun contactService() {
        // Opens a one-to-one chat whose peer id is the order's robotId converted to text.
        EaseImHelper.chatWithSingle(_mActivity, mOrderDetail?.robotId.toString())
    }

    /**
     * 联系商家
     */
    private fun contactMall() {
        // Opens a one-to-one chat with the merchant's user account taken from the order.
        EaseImHelper.chatWithSingle(_mActivity, mOrderDetail?.merchantUserId.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also cancelled here, in case the fragment is destroyed without its view being torn down
        // first.
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown writes into this view, so it stops with the view.
        countDownTimer?.cancel()
    }

    override fun onVisible() {
        super.onVisible()
        // The order is fetched again every time the fragment becomes visible, so returning from
        // payment or RefundFragment refreshes the status. Without internet, no request is sent and
        // the current content stays.
        if (NetUtils.hasInternet(_mActivity)) {
            LoadingHelper.show()
            viewModel.getOrderDetail(mOrderId)
        }
    }
}

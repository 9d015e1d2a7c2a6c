/*
 * Shows one activity registration record, loaded by its registration id, with a status banner, a
 * payment countdown, order and price info, the filled-in form entries and bottom buttons that
 * change with the status. lazyInit sets up the title bar, registers every LiveData observer and
 * then requests the detail, and each arrival of the detail stores it in mFormDetail and re-renders
 * everything. Each action (pay, cancel, delete, edit, register again, open event, contact service)
 * either opens another screen or shows LoadingHelper and calls a view model, and the matching
 * observer cancels the loading and reacts. mFormDetail is the shared state every render reads;
 * cancel success and the countdown's end change its userRegisterStatus locally and call initStatus
 * again instead of reloading.
 */
package com.brimemex.future.activity.registry

import android.content.Context
import android.content.res.ColorStateList
import android.os.CountDownTimer
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.common.viewmodel.EventFeedViewModel
import com.brimemex.future.activity.detail.H5DetailActivity
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.payment.PaymentViewModel
import com.brimemex.future.activity.payment.bean.WechatPaymentResult
import com.brimemex.future.activity.registry.adapter.FormShowAdapter
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.activity.registry.bean.FormShowItem
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.myview.ObservableNestedScrollView
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dev.chrisbanes.insetter.Insetter
import kotlinx.android.synthetic.main.fragment_activity_registry_detail.*

/**
 * 活动详情报名记录详情页
 */
class RegistryDetailFragment : FutureSupportFragment() {
    // Each view model is created on first access through ViewModelProvider(this), so it is scoped
    // to this fragment and kept across its configuration changes.
    private val registryViewModel: RegistryViewModel by lazy { ViewModelProvider(this).get(RegistryViewModel::class.java) }
    private val payMentViewModel: PaymentViewModel by lazy { ViewModelProvider(this).get(PaymentViewModel::class.java) }
    // Set only while the status is "INIT". initStatus cancels and replaces it on every call, so at
    // most one countdown writes to tv_registry_tips, and onDestroy cancels it.
    private var countDownTimer: CountDownTimer? = null
    // Null until the first userFormDetailData emission, and every render reads it through ?. or
    // !!. registrationContent is a list of groups, each a list of entries, and clearUnFill turns
    // each group into one form card.
    private var mFormDetail: FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>? = null

    private val eventFeedViewModel: EventFeedViewModel by lazy { ViewModelProvider(this).get(EventFeedViewModel::class.java) }
    // Records which button asked for the shared single-event request: gotoDetail sets it false and
    // registryAgain sets it true. The singleEventLiveData observer reads it when it opens the
    // event detail screen.
    private var gotoActDetailFlag = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_registry_detail
    }

    companion object {
        /**
         * The id is assigned through the delegated property below before the fragment is shown,
         * and lazyInit reads it later to request the detail.
         */
        fun newInstance(userRegistrationId: Long): RegistryDetailFragment {
            val fragment = RegistryDetailFragment()
            fragment.mUserRegistrationId = userRegistrationId
            return fragment
        }
    }

    private var mUserRegistrationId: Long by argument()

    // Observers are registered before getFormDetail is called, so the detail response and its
    // error both have handlers when they arrive.
    override fun lazyInit() {
        // The top bar grows by the status-bar inset: with a 72px inset and 44dp at density 3
        // (132px), minimumHeight and the height become 204px, and the top padding becomes 72px so
        // the content sits below the status bar.
        Insetter.builder().setOnApplyInsetsListener { _, insets, _ ->
            top_bar.minimumHeight = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
            ViewUtils.setHeight(top_bar, top_bar.minimumHeight)
            top_bar.setPaddingAuto(top = insets.systemWindowInsetTop)
        }.applyToView(top_bar)
        transparentTitle()
        // The bar stays transparent until the scroll offset reaches the bar's own height, then
        // turns white. Both styles are reapplied on every scroll event, so scrolling back up
        // restores the transparent look.
        nsv_parent.setScrollViewListener(object : ObservableNestedScrollView.ScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableNestedScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
                if (y >= top_bar.minimumHeight) {
                    whiteTitle()
                } else {
                    transparentTitle()
                }
            }
        })
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                pop()
            }
        })
        initObserver()
        LoadingHelper.show()
        registryViewModel.getFormDetail(mUserRegistrationId)
    }

    private fun initObserver() {
        // Each emission replaces the stored detail. initStatus runs before initOtherInfo, so the
        // countdown, banner and buttons follow the new status before the price section and form
        // list are rebuilt.
        registryViewModel.userFormDetailData.observe (
            this 
        ) {
            mFormDetail = it
            LoadingHelper.cancel()
            initStatus()
            initOtherInfo()
        }
        registryViewModel.loadErrorData.observe ( 
            this,
            Observer {
                LoadingHelper.cancel()
                AHToastUtils.showToast(it)
            }
        )
        /*微信支付数据*/
        payMentViewModel.wechatPaymentResultData.observe ( 
            this 
        ) { paymentResult: WechatPaymentResult? ->
            LoadingHelper.cancel()
            // The !! makes a null payment result throw here instead of reaching toPayWithWechat.
            // This observer only fires after wechatPay has requested payment data.
            payMentViewModel.toPayWithWechat(requireContext(), paymentResult!!, "pay_from_detail")
        }
        // 拿到对应的活动
        eventFeedViewModel.singleEventLiveData.observe ( 
            this 
        ) { t: EventItem ->
            LoadingHelper.cancel()
            // The detail screen gets the event id and the event. The last argument is true only
            // when the request came from registryAgain and the event's sourceType is not
            // "ACTIVITY"; gotoDetail always passes false.
            H5DetailActivity.actionStartDetailWithEvent (
                requireContext(),
                t.id,
                t,
                gotoActDetailFlag && t.sourceType != "ACTIVITY"
            )
        }
        eventFeedViewModel.eventFeedErrorLiveData.observe ( 
            this,
            Observer {
                LoadingHelper.cancel()
                AHToastUtils.showToast(it)
            }
        )
        // After a successful cancel, the status is set to "CANCEL" in memory instead of reloading
        // the detail. initStatus then stops any running countdown and redraws the banner and
        // buttons for the cancelled state. If no detail has loaded yet, the assignment is skipped.
        registryViewModel.cancelResponseLiveData.observe ( 
            this 
        ) {
            LoadingHelper.cancel()
            AHToastUtils.showToast("取消报名成功")
            mFormDetail?.userRegisterStatus = "CANCEL"
            initStatus()
        }

        // A deleted record has nothing left to show, so the page closes right after the toast.
        registryViewModel.deleteResponseLiveData.observe ( 
            this 
        ) {
            LoadingHelper.cancel()
            AHToastUtils.showToast("删除记录成功")
            pop()
        }
    }

    /*非表单的其他信息展示*/
    private fun initOtherInfo() {
        // The first callback goes to the merchant page and the second to the event detail; the
        // view itself decides when each one is called.
        order_price_view.bindData(
            mFormDetail,
            {
                gotoMerchant()
            },
            {
                gotoDetail()
            }
        )

        visibleOrGone(order_price_view,true)
        //权益表单
        val adapter = FormShowAdapter(clearUnFill())
        adapter.addChildClickViewIds(R.id.fl_more)
        // Tapping a card's "more" area flips that item's isShowMore flag and redraws only that
        // row.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl_more) {
                (adapter.data[position] as FormShowItem).isShowMore =
                    !(adapter.data[position] as FormShowItem).isShowMore
                adapter.notifyItemChanged(position)
            }
        }
        rv_form.layoutManager = LinearLayoutManager(context)
        rv_form.adapter = adapter
        // initOtherInfo runs once per detail emission. Without this check, every reload would add
        // one more 12dp decoration and the gaps between cards would keep growing.
        if (rv_form.itemDecorationCount <= 0) {
            rv_form.addItemDecoration(
                VerticalSpaceItemDecoration(
                    0,
                    0,
                    ResUtils.dp2pxInSize(12f)
                )
            )
        }
        visibleOrGone(rv_form, true)
        adapter.notifyDataSetChanged()
    }

    //清除请填入类型的空内容
    private fun clearUnFill(): MutableList<FormShowItem> {
        // One FormShowItem is built per group, keeping only entries whose isDone is true. A group
        // with no such entries still gives a card with empty content. Example: [[a done, b not],
        // [c not]] gives two items with content [a] and []. A null detail or null
        // registrationContent gives an empty list.
        val list = ArrayList<FormShowItem>()
        mFormDetail?.registrationContent?.forEach { outerList->
            val formShowItem = FormShowItem(false)
            val innerList = ArrayList<FormDetail.RegistrationContentBean>()
            outerList.forEach { registrationContentBean->
                if (registrationContentBean.isDone)
                    innerList.add(registrationContentBean)
            }
            formShowItem.content = innerList
            list.add(formShowItem)
        }
        return list
    }

    /*初始化各种状态的ui*/
    private fun initStatus() {
        // 初始化倒计时
        countDownTimer?.cancel()
        // The old reference is cleared so that, for any status other than "INIT", no timer is left
        // behind after this call.
        countDownTimer = null
        if (mFormDetail?.userRegisterStatus == "INIT") {
            // closeOrderTime is used as the remaining milliseconds, with one tick per second, and
            // the !! throws if it is missing while the status is "INIT". When the timer finishes,
            // the status is set to "CANCEL" in memory and initStatus runs again, which switches
            // the banner and buttons to the cancelled layout.
            countDownTimer = object : CountDownTimer(mFormDetail?.closeOrderTime!!, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tv_registry_tips.text = restTime(millisUntilFinished)
                }

                override fun onFinish() {
                    mFormDetail?.userRegisterStatus = "CANCEL"
                    initStatus()
                }
            }
            countDownTimer?.start()
        }
        initTopStatus()
        initBottomButton()
    }


    /*初始化头部banner的*/
    private fun initTopStatus() {
        // In "INIT" the tip text is not set here because the running countdown writes it on every
        // tick. Every other status shows the server-provided tip.
        tv_status.text = mFormDetail?.statusNameByStatus
        if (mFormDetail?.userRegisterStatus != "INIT") {
            tv_registry_tips.text = mFormDetail?.statusTipByStatus
        }
        // Pending states get the wait icon, WAIT_USE, CANCEL, FINISH and RETURN_SUCCESS get the
        // tick, and REJECT, GROUP_FAIL and RETURN_FAIL get the alert. Any other value, or a null
        // detail, leaves the current icon unchanged.
        when (mFormDetail?.userRegisterStatus) {
            "WAIT_AUDIT" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
            }
            "INIT" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
            }
            "WAIT_USE" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
            }
            "REJECT" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_alert)
            }
            "CANCEL" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
            }
            "FINISH" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
            }
            "GROUP_ING" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
            }
            "GROUP_FAIL" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_alert)
            }
            "RETURN_SUCCESS" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_tick)
            }
            "RETURN_ING" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_wait)
            }
            "RETURN_FAIL" -> {
                iv_status.setImageResource(R.drawable.icon_activity_status_alert)
            }
        }
    }

    /*初始化底部按钮的ui*/
    private fun initBottomButton() {
        // Up to three buttons are set up for each status, and their click listeners are replaced
        // on every call, so a status change also changes what each button does. An unknown status
        // or a null detail leaves the buttons as they were.
        when (mFormDetail?.userRegisterStatus) {
            "WAIT_AUDIT" -> {
                tv_right1.text = "取消报名"
                tv_right2.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { cancelRegistry() }
                tv_right2.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "INIT" -> {
                // Awaiting payment: the pay button gets the solid background and white text, which
                // makes it stand out from the bordered cancel button.
                tv_right1.text = "微信支付"
                tv_right2.text = "取消报名"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_ff455_solid)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.white))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { wechatPay() }
                tv_right2.setOnClickListener { cancelRegistry() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "WAIT_USE" -> {
                tv_right1.text = "取消报名"
                tv_right2.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { cancelRegistry() }
                tv_right2.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "REJECT" -> {
                // REJECT is the only state that shows all three buttons, adding editing the
                // submitted information.
                tv_right1.text = "修改信息"
                tv_right2.text = "取消报名"
                tv_right3.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { editInfo() }
                tv_right2.setOnClickListener { cancelRegistry() }
                tv_right3.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, true)
            }
            "CANCEL" -> {
                tv_right1.text = "再次报名"
                tv_right2.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_ff455_solid)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.white))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { registryAgain() }
                tv_right2.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "FINISH" -> {
                // A finished registration keeps only the contact button and hides the other two.
                tv_right1.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, false)
                visibleOrGone(tv_right3, false)
            }
            "GROUP_ING" -> {
                tv_right1.text = "联系客服"
                tv_right2.text = "取消报名"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { contactService() }
                tv_right2.setOnClickListener { cancelRegistry() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "GROUP_FAIL" -> {
                tv_right1.text = "联系客服"
                // A failed group offers deletion; after a successful delete the
                // deleteResponseLiveData observer closes the page.
                tv_right2.text = "删除记录"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { contactService() }
                tv_right2.setOnClickListener { delete() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
            "RETURN_SUCCESS", "RETURN_ING", "RETURN_FAIL" -> {
                tv_right1.text = "再次报名"
                tv_right2.text = "联系客服"
                tv_right1.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_ff455_solid)
                tv_right2.background = ResUtils.getDrawable(R.drawable.background_roundcorners_23dp_d8d8d8_board)
                tv_right1.setTextColor(ResUtils.getColor(R.color.white))
                tv_right2.setTextColor(ResUtils.getColor(R.color.color_666666))
                tv_right1.setOnClickListener { registryAgain() }
                tv_right2.setOnClickListener { contactService() }
                visibleOrGone(tv_right1, true)
                visibleOrGone(tv_right2, true)
                visibleOrGone(tv_right3, false)
            }
        }
    }

    /*---------------------事件---------------------------*/
    /*返回倒计时显示文本*/
    private fun restTime(time: Long): String {
        // The text uses whole seconds with no zero padding, and only the units that are needed.
        // Example: 3723000 ms gives 3723 s, so hour 1, minutes 2, seconds 3, shown as (1:2:3).
        // 125000 ms gives (2:5), and 9000 ms gives (9).
        val timeInSeconds = time / 1000
        val seconds = timeInSeconds % 60
        val minutes = timeInSeconds / 60 % 60
        val hour = timeInSeconds / 60 / 60
        return if (hour != 0L) {
            "报名成功，请及时付款，倒计时($hour:$minutes:$seconds)"
        } else if (minutes != 0L) {
            "报名成功，请及时付款，倒计时($minutes:$seconds)"
        } else {
            "报名成功，请及时付款，倒计时($seconds)"
        }
    }

    /*跳转商家*/
    private fun gotoMerchant() {
        // A null detail or a null merchantId opens the merchant page with id 0.
        val merchantId = mFormDetail?.merchantId ?: 0L
        start(MerchantDetailFragment.newInstance(merchantId))
    }

    /*跳转活动详情*/
    private fun gotoDetail() {
        // Clearing the flag marks this request as a plain view, so the event observer passes
        // false. The !! throws if linkId is missing.
        LoadingHelper.show()
        gotoActDetailFlag = false
        eventFeedViewModel.getSingleEvent(mFormDetail?.linkId!!)
    }

    /*取消报名*/
    private fun cancelRegistry() {
        // Nothing is sent until the right button is pressed, which sends the merchant id, the
        // "CANCEL" status and this registration id. The result comes back through
        // cancelResponseLiveData. The left button's handler is empty.
        val dialog = ConfirmDialog.ConfirmDialogBuilder()
        dialog.setTitle("确定取消报名？取消后该报名表单作废")
            .setLeftStr("关闭")
            .setRightStr("确定")
            .setListener(object : ConfirmDialog.ConfirmDialogListener {
                override fun onLeftBtnClick() {}
                override fun onRightBtnClick() {
                    LoadingHelper.show()
                    registryViewModel.cancelRegistry (
                        mFormDetail?.merchantId,
                        "CANCEL",
                        mUserRegistrationId
                    )
                }
            }).build().show(childFragmentManager, "cancelRegistry")
    }

    /*联系客服*/
    private fun contactService() {
        // The chat opens only when the detail has a robotId, and the id is passed to the chat as
        // its string form.
        if (mFormDetail?.robotId != null) {
            mFormDetail?.robotId?.toLong()?.let {
                EaseImHelper.chatWithSingle(_mActivity as Context, mFormDetail?.robotId.toString())
            }
        }
    }

    /*修改信息*/
    private fun editInfo() {
        // The edit screen gets the same registration id this page was opened with.
        replaceFragment(EditRegistryFragment.newInstance(mUserRegistrationId))
    }

    /*再次报名*/
    private fun registryAgain() {
        // Setting the flag marks the event request as coming from register-again, which lets the
        // event observer pass true for events whose source type is not "ACTIVITY". The !! throws
        // if linkId is missing.
        LoadingHelper.show()
        gotoActDetailFlag = true
        eventFeedViewModel.getSingleEvent(mFormDetail?.linkId!!)
    }

    /*微信支付*/
    private fun wechatPay() {
        // The WeChat API is created with the app key from ThirdKeyManager. Payment data for
        // omsOrderId is requested only when WeChat is installed, and the result goes to the
        // wechatPaymentResultData observer, which starts the payment. The !! throws if omsOrderId
        // is missing.
        val wxapi = WXAPIFactory.createWXAPI(context, ThirdKeyManager.wx)
        if (wxapi.isWXAppInstalled) {
            LoadingHelper.show()
            payMentViewModel.wechatPayment ( mFormDetail?.omsOrderId!! )
        } else {
            AHToastUtils.showToast("未安装微信")
        }
    }

    /*删除报名记录*/
    private fun delete() {
        // The loading indicator is cleared by the deleteResponseLiveData observer, which also
        // closes the page.
        LoadingHelper.show()
        registryViewModel.deleteRegistryRecord(mUserRegistrationId)
    }

    /*切换透明标题栏*/
    private fun transparentTitle() {
        // Used when the page is scrolled near the top: the bar background is transparent, the
        // title is hidden and the back icon is tinted opaque white.
        visibleOrGone(top_bar, true)
        top_bar.setBackgroundColor(ResUtils.getColor(R.color.transparent))
        visibleOrGone(top_bar.tv_mainTitle, false)
        val stateList = ColorStateList.valueOf(0xffffffff.toInt())
        ImageViewCompat.setImageTintList(top_bar.img_left, stateList)
    }

    /*切换白色标题栏*/
    private fun whiteTitle() {
        // Used once the scroll passes the bar height: the bar background is white, the title is
        // shown and the back icon is tinted opaque black.
        visibleOrGone(top_bar, true)
        top_bar.setBackgroundColor(ResUtils.getColor(R.color.white))
        visibleOrGone(top_bar.tv_mainTitle, true)
        val stateList = ColorStateList.valueOf(0xff000000.toInt())
        ImageViewCompat.setImageTintList(top_bar.img_left, stateList)
    }

    // Cancelling here stops onTick and onFinish from running after the fragment is destroyed,
    // since both touch views and call initStatus.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

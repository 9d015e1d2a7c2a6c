package com.brimemex.future.activity.detail

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.merchantSelfEvent
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

/**
 * Detail screen whose sale bottom bar is rebuilt from headerData and productData by
 * showEventBottomBar.
 */
class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface,
    ProductSharer {

    private var headerData: EventItem? = null

    private var productData: ProductResult? = null

    // 倒计时定时器
    private var countDownTimer: CountDownTimer? = null

    // 单个按钮
    private val BOTTOM_BTN_SINGLE: Int

    // 两个按钮（两型）s
    private val BOTTOM_BTN_DOUBLE_S: Int

    /**
     * 设置活动底部按钮样式
     */
    private fun showEventBottomBar() {
        // The plain bar is always hidden and the sale bar shown before any check, so a null
        // headerData still switches bars but leaves the sale buttons unconfigured.
        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sale_bottom_bar).visibility = View.VISIBLE
        headerData?.let { item ->
            val drawable = if (item.isHasInterested) {
                R.drawable.icon_activity_red_heart_72
            } else {
                R.drawable.icon_activity_black_heart_72
            }
            findViewById<TextView>(R.id.text_wanna_go_activity).setCompoundDrawablesWithIntrinsicBounds(
                0,
                drawable,
                0,
                0
            )
            findViewById<TextView>(R.id.text_wanna_go_activity).setOnClickListener(
                WannaGoClickListener(item, this)
            )
            findViewById<TextView>(R.id.text_comment_activity).setOnClickListener {
                showCommentDialog()
            }
            findViewById<TextView>(R.id.text_share_activity).setOnClickListener(
                ShareClickListener(item, this)
            )
            // ACTIVITY items always return inside this block, so the merchant, registration,
            // hidden and time checks below never apply to them.
            if (item.sourceType == "ACTIVITY") {
                //判断优惠券活动
                if (item.productId > 0 && !productData?.product?.shareDiscountInfo.isNullOrEmpty()) {
                    showShareSaleBottomBar()
                    return
                }
                //有商品且不是自己的活动，则有拼团和购买按钮；否则只有拼团按钮
                if (item.productId > 0 && !item.merchantSelfEvent()) {
                    showBottomBarBtn(BOTTOM_BTN_DOUBLE_S)
                    findViewById<TextView>(R.id.left_btn_s).setBackgroundResource(R.drawable.background_red_r23_border)
                    findViewById<TextView>(R.id.left_btn_s).text =
                        ResUtils.getString(R.string.start_group)
                    findViewById<TextView>(R.id.left_btn_s).setTextColor(
                        ResUtils.getColor(R.color.primary_red)
                    )
                    findViewById<TextView>(R.id.right_btn_s).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.right_btn_s).text =
                        ResUtils.getString(R.string.buy_it)
                    findViewById<TextView>(R.id.right_btn_s).setOnClickListener {
                        showSaleFragment()
                    }
                    findViewById<TextView>(R.id.left_btn_s).setOnClickListener {
                        doGroup()
                    }
                } else {
                    showBottomBarBtn(BOTTOM_BTN_SINGLE)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area)
                        .setBackgroundResource(R.drawable.background_red_r23_border)
                    findViewById<TextView>(R.id.single_action_sale).text =
                        ResUtils.getString(R.string.start_group)
                    findViewById<TextView>(R.id.single_action_sale).setTextColor(
                        ResUtils.getColor(R.color.primary_red)
                    )
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        doGroup()
                    }
                }
                return
            }
            // This runs before any registration or hidden check, so a merchant always sees the
            // group chat entry for its own event.
            if (item.merchantSelfEvent()) {
                showBottomBarBtn(BOTTOM_BTN_SINGLE)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_black_r23)
                findViewById<TextView>(R.id.single_action_sale).text =
                    ResUtils.getString(R.string.manager_im_group)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                    // This reads the field when clicked, not the item captured when the bar was
                    // built.
                    EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                }
                return
            }

            // 判断是否是自有活动且正在报名
            if (item.userRegisterSpecialStatus == "REGISTRATION" && item.isOnlySelfFlag) {
                showBottomBarBtn(BOTTOM_BTN_SINGLE)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.on_registration)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    RegistrationStatusClick
                )
                return
            }
            //判断是否已经报名成功
            if (item.userRegisterSpecialStatus == "SUCCESS") {
                //判断是否是自有活动，若是自有活动，报名成功显示 im聊天
                if (item.isOnlySelfFlag) {
                    showBottomBarBtn(BOTTOM_BTN_SINGLE)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_black_r23)
                    findViewById<TextView>(R.id.single_action_sale).text =
                        ResUtils.getString(R.string.to_im_group)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                    }
                } else {//第三方活动
                    showBottomBarBtn(BOTTOM_BTN_DOUBLE_S)
                    findViewById<TextView>(R.id.left_btn_s).setBackgroundResource(R.drawable.background_black_r23)
                    findViewById<TextView>(R.id.left_btn_s).text =
                        ResUtils.getString(R.string.to_im_group)
                    findViewById<TextView>(R.id.left_btn_s).setOnClickListener {
                        EaseImHelper.chatWithGroup(this, headerData!!.groupId)
                    }
                    findViewById<TextView>(R.id.right_btn_s).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.right_btn_s).text =
                        ResUtils.getString(R.string.registration)
                    findViewById<TextView>(R.id.right_btn_s).setOnClickListener {
                        doAction()
                    }
                }
                return
            }

            // 判断活动是否已下架
            showBottomBarBtn(BOTTOM_BTN_SINGLE)
            // Hidden wins over FULL and TIME_END, and any other activeStatus falls through to the
            // registration checks.
            if ("HIDDEN" == item.activeStatus) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.event_down)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    EventDownClick
                )
                return
            }

            // 判断主贴报名状态
            if ("FULL" == item.registrationStatus) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration_full)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    RegistrationFullClick
                )
                return
            } else if ("TIME_END" == item.registrationStatus) {
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.ended)
                findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                    EndedClick
                )
                return
            } else {
                // Only when the server reports neither FULL nor TIME_END are the local clock and
                // the registration window used.
                updateSingleRegisterBtn()
            }
        }
    }

    private fun updateSingleRegisterBtn() {
        headerData?.let { item ->
            val nowTime = System.currentTimeMillis()
            // Both times are epoch milliseconds so they compare directly with currentTimeMillis.
            val startRegisterTime = TimeUtils.strToTimestamp(item.registrationStartTime, true)
            val endRegisterTime = TimeUtils.strToTimestamp(item.registrationEndTime, true)
            when {
                // --- 报名已结束 ---
                nowTime >= endRegisterTime -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23_disable)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.ended)
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                        RegistrationEndedClick
                    )
                }

                // --- 报名未开始 ---
                nowTime < startRegisterTime -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration)
                    findViewById<TextView>(R.id.single_action_b).text = TimeUtils.formatCountDownTime(startRegisterTime) + "后开始"
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener(
                        CountDownClick(startRegisterTime)
                    )
                    // The guard keeps a single timer alive across repeated refreshes, so redraws
                    // never stack timers.
                    if (countDownTimer == null) initCountDown()
                }

                // --- 报名中 ---
                else -> {
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setBackgroundResource(R.drawable.background_red_r23)
                    findViewById<TextView>(R.id.single_action_b).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.registration)
                    // 距离报名结束超过15天时不显示倒计时
                    if ((endRegisterTime - nowTime) > 15 * 24 * 60 * 60 * 1000) {
                        // With more than 15 days left only the register label shows and no timer
                        // is started.
                        findViewById<TextView>(R.id.single_action_b).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.single_action_b).text = TimeUtils.formatCountDownTime(endRegisterTime) + "后结束"
                        if (countDownTimer == null) initCountDown()
                    }
                    findViewById<ConstraintLayout>(R.id.action_single_btn_area).setOnClickListener {
                        doAction()
                    }
                }
            }
        }

    }

}

/*
 * Renders the signed-in user's profile screen: avatar, name, counts, coin balance, sign-in state,
 * notice badges and a red-packet entry. The order of calls matters: initView installs the scroll,
 * inset and click handling, initData creates the three view models, registers observers and draws
 * any cached user, and every onVisible asks the view models to reload, with each observer
 * redrawing its own part of the screen. The mineInfo field is shared state: while it is null, most
 * clicks open the login screen instead. Page navigation goes through fragmentStart, which ignores
 * taps within one second of the last navigation.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bumptech.glide.Glide
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.activity.login.wanmei.WanMeiAuthViewModel
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CustomToastUtils
import com.brimemex.future.marble.moudle.allFuture.mine.gold.GoldFragment
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.RedPacketInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.notice.NotificationFragment
import com.brimemex.future.marble.moudle.allFuture.mine.other.FansFragment
import com.brimemex.future.marble.moudle.allFuture.mine.other.FollowFragment
import com.brimemex.future.marble.moudle.allFuture.mine.personal.PersonalPageFragment
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityFragment
import com.brimemex.future.marble.moudle.allFuture.mine.setting.SettingFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.GoldViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.MineViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.OrderFeedFragment
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.wellevia.accountsdk.AccountSDK

import dev.chrisbanes.insetter.Insetter

import kotlinx.android.synthetic.main.fragment_all_future_mine.view.*

import java.text.DecimalFormat
import kotlin.math.abs

class MineFragment : FutureSupportFragment() {

    private lateinit var mineViewModel: MineViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel
    private lateinit var goldViewModel: GoldViewModel
    /**
     * Null until a profile has been rendered by initUserInfo; click handlers treat null as not
     * logged in.
     */
    private var mineInfo: UserInfo? = null
    /**
     * Last balance from the task-list observer, sent with the coin-click report.
     */
    private var coinNum: Long = 0
    /**
     * Holds the last non-zero notice count; a later zero count leaves it unchanged, so the
     * notice-click report can carry an older value.
     */
    private var unReadNoticeCount: Long = 0
    override fun getLayoutId() = R.layout.fragment_all_future_mine

    /**
     * The bar's minimum height becomes status-bar inset plus 44dp, and initAppBar reuses that
     * value as its scroll threshold. For example, a 72px inset with 44dp equal to 132px gives
     * 204px.
     */
    private fun initInset() {
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ ->
                requireView().top_bar.minimumHeight =
                    insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                ViewUtils.setHeight(requireView().top_bar, requireView().top_bar.minimumHeight)
                requireView().top_bar.setPaddingAuto(top = insets.systemWindowInsetTop)
                // Pads the content view by the same total so it starts below the overlaid top bar.
                requireView().findViewById<View>(R.id.top).setPaddingAuto(
                    top = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                )
            }
            .applyToView(requireView().top_bar)
    }

    private fun initAppBar() {
        // Fades the bar from transparent to opaque white as the content scrolls through the bar's
        // own height.
        requireView().content.setScrollViewListener { scrollView, x, y, oldX, oldY ->
            if (y >= requireView().top_bar.minimumHeight) {
                requireView().top_bar.setBackgroundColor(Color.argb(255, 255, 255, 255))
                // The icon and title are swapped only when the collapsed state actually changes,
                // not on every scroll event.
                if (collapsed.not()) {
                    collapsed = true
                    appBarCollapse()
                }
            } else {
                // Alpha grows in proportion to scroll. With a 204px threshold, y = 102 gives 102 *
                // 255 / 204 = 127, about half opacity.
                val alpha = (abs(y) * 255F / requireView().top_bar.minimumHeight).toInt()
                requireView().top_bar.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                if (collapsed) {
                    collapsed = false
                    appBarExpand()
                }
            }
        }
    }

    /**
     * Tracks which icon and title state is on screen, so appBarCollapse and appBarExpand run once
     * per crossing of the threshold.
     */
    private var collapsed = false

    /**
     * Expanded state: white settings icon over the transparent bar, title hidden.
     */
    private fun appBarExpand() {
        requireView().iv_setting.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_setting_white))
        requireView().tv_title.visibility = View.GONE
    }

    /**
     * Collapsed state: dark settings icon on the white bar, title shown.
     */
    private fun appBarCollapse() {
        requireView().iv_setting.setImageDrawable(ResUtils.getDrawable(R.drawable.icon_setting))
        requireView().tv_title.visibility = View.VISIBLE
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        initInset()
        initAppBar()
        // A click listener makes the bar clickable, so taps on it are consumed and don't reach
        // views underneath.
        requireView().top_bar.setOnClickListener {}
        // Tapping the name opens login if no profile is loaded; otherwise it reports the tap and
        // opens the personal page.
        requireView().tv_username.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
            } else {
                Report.addAction(
                    "myself",
                    "nameclick"
                )
                fragmentStart(PersonalPageFragment.newInstance())
            }
        }
        requireView().iv_setting.setOnClickListener {
            fragmentStart(SettingFragment())
        }
        initClickEvent()
    }

    /**
     * Called by the red-packet observer. The entry's visibility follows the server switch, and its
     * click opens the red-packet income link.
     */
    fun showRedPacket(info: RedPacketInfo) {
        requireView().layout_redPacket.visibility = if (info.isHomePageShowSwitch) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requireView().layout_redPacket.setOnClickListener {
            SchemeHandler.getInstance().handleLink(Constant.RED_PACKET_INCOME, true, 22)
        }
    }

    /**
     * Switches the sign-in button to its done look: no icon, grey background and disabled, so it
     * can't be tapped again.
     */
    private fun showAlreadySignIn() {
        requireView().tv_sign_in.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        requireView().tv_sign_in.text = ResUtils.getString(R.string.all_future_have_sign_in)
        requireView().tv_sign_in.isEnabled = false
        requireView().tv_sign_in.setBackgroundResource(R.drawable.all_future_bg_e0e0e0_rect_20)
    }

    /**
     * The number is wrapped in an HTML font tag so only the amount shows in orange, followed by
     * the plain gold label.
     */
    private fun updateMoney(money: Long) {
        val moneyStr =
            "<font color=\"#FF910F\">" + format(money) + "</font>" + ResUtils.getString(R.string.all_future_gold)
        requireView().tv_gold_number.text = Html.fromHtml(moneyStr)
        // Writes the new balance back to the cached user info when one exists, so the cache
        // matches what is shown.
        val userInfoNative = UserManager.getInstance().userInfoNative

        if (userInfoNative != null) {
            userInfoNative.coins = money
            UserManager.getInstance().saveUserInfoNative(userInfoNative)
        }
    }

    /**
     * One shared formatter; format applies its pattern again on every call before formatting.
     */
    private val decimalFormat = DecimalFormat()

    /**
     * Adds grouping separators, e.g. 1234567 becomes "1,234,567" (the separator follows the
     * default locale).
     */
    fun format(change: Long): String {
        decimalFormat.applyPattern("#,###")
        return decimalFormat.format(change)
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        goldViewModel = ViewModelProvider(this).get(GoldViewModel::class.java)
        // Observers are registered before initUser, so the cached profile is drawn first and the
        // network result replaces it when it arrives.
        initObserver()
        initUser()
    }


    /**
     * Reloads all data each time the page becomes visible. This needs initData to have run,
     * because reading a lateinit view model before it is assigned throws.
     */
    override fun onVisible() {
        super.onVisible()
        fresh()
    }

    /**
     * Each request's result arrives on its own LiveData and is handled in initObserver, so the
     * four loads don't depend on each other's order.
     */
    private fun fresh() {
        goldViewModel.getTaskList()
        userInfoViewModel.getUserInfo()
        mineViewModel.getMineRedDot()
        mineViewModel.getRedPacketInfo()
    }

    private fun initObserver() {
        // The fresh profile is always drawn, but it only seeds the cache when none exists, so an
        // existing cache, including the coins written by updateMoney, is not replaced here.
        userInfoViewModel.userInfo.observe(this) {
            initUserInfo(it)
            if (UserManager.getInstance().userInfoNative == null) {
                UserManager.getInstance().saveUserInfoNative(it)
            }
        }

        mineViewModel.redPacketLiveData.observe(this) { showRedPacket(it) }
        // The ticket result or error clears gettingWMTicket, so openWanMeiAccount can send a new
        // request. On success the ticket is handed to AccountSDK to show the account page.
        wanMeiAuthViewModel.wanMeiTicketLiveData.observe(this) {
            gettingWMTicket = false
            AccountSDK.getInstance().showUserInfo(requireContext(), it, null)
        }
        wanMeiAuthViewModel.wanMeiTicketErrorLiveData.observe(this) {
            gettingWMTicket = false
            AHToastUtils.showToast(it)
        }
        // A non-zero notice count shows the number badge and hides the plain dot. Above 99 the
        // badge shows the max string, so 150 displays as that string rather than "150". With zero
        // notices, the plain dot shows only when there is news.
        mineViewModel.redDot.observe(this) {
            if (it.noticeCount != 0L) {
                requireView().tv_notice_count.visibility = View.VISIBLE
                requireView().tiding_red_dot.visibility = View.GONE
                unReadNoticeCount = it.noticeCount
                if (it.noticeCount > 99) {
                    requireView().tv_notice_count.text = getString(R.string.all_future_count_max)
                } else {
                    requireView().tv_notice_count.text = it.noticeCount.toString()
                }
            } else {
                requireView().tv_notice_count.visibility = View.GONE
                if (it.isHasNews) {
                    requireView().tiding_red_dot.visibility = View.VISIBLE
                } else {
                    requireView().tiding_red_dot.visibility = View.GONE
                }
            }
            // The fans counter shows its own dot when there are new followers.
            if (it.isHasFollowed) {
                requireView().ntv_fans.setRedDotVisibility(View.VISIBLE)
            } else {
                requireView().ntv_fans.setRedDotVisibility(View.GONE)
            }
        }
        // Task-list result: updates the balance, reports the coin display, and shows either the
        // already-signed-in state with tomorrow's reward or today's reward.
        goldViewModel.userTask.observe(this) {
            updateMoney(it.money)
            Report.addAction(
                "myself",
                "coinshow"
            )
            if (it.signInState == 1) {
                showAlreadySignIn()
                requireView().tv_sign_in_text.text = ResUtils.getString(
                    R.string.all_future_sign_in_reward_tomorrow,
                    it.signInMoney
                )
            } else {
                requireView().tv_sign_in_text.text =
                    ResUtils.getString(R.string.all_future_sign_in_reward, it.signInMoney)
            }

            // The gold dot is reset and then shown if any task has state 1. A null list leaves the
            // dot as it was.
            if (it.taskList != null) {
                requireView().gold_red_dot.visibility = View.GONE
                it.taskList.forEach {
                    if (it.state == 1) {
                        requireView().gold_red_dot.visibility = View.VISIBLE
                    }
                }
            }

            coinNum = it.money
        }
        // Result of signIn: the task list is fetched again so the counts stay current, a toast
        // shows the coins gained, and the button is locked in the signed-in state.
        goldViewModel.userSubmitAction.observe(this) {
            goldViewModel.getTaskList()
            if (it.signInTimes == 1) {
                CustomToastUtils.showToast(
                    ResUtils.getString(
                        R.string.all_future_sign_in_reward_first,
                        it.change
                    )
                )
            } else {
                CustomToastUtils.showToast(
                    ResUtils.getString(
                        R.string.all_future_sign_in_reward_first,
                        it.change
                    )
                )
            }
            updateMoney(it.money)
            // The report carries the sign-in day count and the coins gained.
            Report.addAction(
                "myself",
                "signinclick",
                KV("daynum", it.signInTimes.toString()), KV("getcoinnum", it.change.toString())
            )
            showAlreadySignIn()
        }
    }

    /**
     * Uptime of the last accepted navigation; zero means none yet. It is read by repeatClick.
     */
    private var clickTime = 0L
    /**
     * Every page opened from this screen goes through here. A tap within a second of the last
     * accepted one is dropped, and the time is updated only for accepted taps.
     */
    private fun fragmentStart(fragment: FutureSupportFragment) {
        if (repeatClick()) return
        clickTime = SystemClock.uptimeMillis()
        _mActivity.start(fragment)
    }

    /**
     * Draws the cached user right away, so a logged-in user sees data before the network reply.
     * Nothing is drawn when there is no cache.
     */
    private fun initUser() {
        UserManager.getInstance().userInfoNative?.let { initUserInfo(it) }
    }

    /**
     * Setting mineInfo here is what unlocks the login-gated clicks. This runs for the cached user
     * and for every profile emission, so the show reports below are sent again on each refresh.
     */
    private fun initUserInfo(userInfo: UserInfo) {
        mineInfo = userInfo
        requireView().tv_home_page.visibility = View.VISIBLE
        requireView().data_group.visibility = View.VISIBLE
        requireView().tv_gold_number.visibility = View.VISIBLE
        Glide.with(this).load(userInfo.avatar)
            .placeholder(R.drawable.all_future_default_avatar).into(requireView().iv_pic)
        requireView().ntv_trends.setNumber(userInfo.tidingsCount)
        requireView().ntv_attention.setNumber(userInfo.followsCount)
        requireView().ntv_fans.setNumber(userInfo.fansCount)
        requireView().tv_summary.text = userInfo.summary
        requireView().tv_username.text = userInfo.userName
        // An empty summary hides the line and skips its show report.
        if (TextUtils.isEmpty(userInfo.summary)) {
            requireView().tv_summary.visibility = View.GONE
        } else {
            requireView().tv_summary.visibility = View.VISIBLE
            Report.addAction(
                "myself",
                "introductionshow"
            )
        }

        if (userInfo.isOfficial) {
            requireView().icon_certification.visibility = View.VISIBLE
            // An official type of "ORGANIZATION" gets the blue badge; any other official type gets
            // the orange one.
            requireView().icon_certification.setImageResource(
                if (userInfo.officialType == "ORGANIZATION") R.drawable.future_my_v_big_blue else R.drawable.future_my_v_big_orange
            )
        } else {
            requireView().icon_certification.visibility = View.GONE
        }
        // The advice row and its divider appear only when the profile has a feedback link, and
        // tapping the row opens that link.
        if (TextUtils.isEmpty(userInfo.feedbackAction)) {
            requireView().layout_advice.visibility = View.GONE
            requireView().line4.visibility = View.GONE
        } else {
            requireView().layout_advice.visibility = View.VISIBLE
            requireView().line4.visibility = View.VISIBLE
            requireView().layout_advice.setOnClickListener {
                SchemeHandler.getInstance().handleLink(userInfo.feedbackAction, true, 22)
            }
        }
        Report.addAction(
            "myself",
            "show"
        )
        Report.addAction(
            "myself",
            "headshow"
        )
        Report.addAction(
            "myself",
            "nameshow"
        )
        Report.addAction(
            "myself",
            "homepageshow"
        )
        Report.addAction(
            "myself",
            "dynamicshow"
        )
    }

    /**
     * Most entries first check mineInfo and send a null user to login. The account entry and the
     * order entry have no such check.
     */
    private fun initClickEvent() {
        requireView().layout_notice.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            // The badge is hidden on tap, before the notice page opens. The next red-dot reload
            // shows it again if the count is still non-zero.
            requireView().tv_notice_count.visibility = View.GONE
            val fragment = NotificationFragment()
            fragmentStart(fragment)
            Report.addAction(
                "myself",
                "noticeclick",
                KV("notreadnoticenum", unReadNoticeCount.toString())
            )
        }
        requireView().layout_activity.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            requireView().tv_activity_count.visibility = View.GONE
            val fragment = PublishedActivityFragment()
            fragmentStart(fragment)
        }
        requireView().layout_gold.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            val fragment = GoldFragment()
            fragmentStart(fragment)
            Report.addAction(
                "myself",
                "coinclick",
                KV("coinnum", coinNum.toString())
            )
        }

        requireView().tv_sign_in.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            // Only starts the request; the UI changes when the userSubmitAction observer receives
            // the result.
            goldViewModel.signIn(4)
        }
        // This empty listener leaves the row doing nothing until initUserInfo sets the feedback
        // link.
        requireView().layout_advice.setOnClickListener {}
        requireView().iv_pic.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            Report.addAction(
                "myself",
                "headclick"
            )
            fragmentStart(PersonalPageFragment.newInstance())
        }
        requireView().tv_home_page.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            fragmentStart(PersonalPageFragment.newInstance())
            Report.addAction(
                "myself",
                "homepageclick"
            )
        }
        requireView().ntv_trends.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            // Opens the personal page with a null first argument and true as the second; the
            // user-info path calls newInstance with no arguments.
            fragmentStart(PersonalPageFragment.newInstance(null, true))
            Report.addAction(
                "myself",
                "dynamicclick"
            )
        }
        requireView().ntv_attention.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            fragmentStart(FollowFragment.newInstance())
        }
        requireView().ntv_fans.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            fragmentStart(FansFragment.newInstance())
        }
        requireView().tv_summary.setOnClickListener {
            if (mineInfo == null) {
                goLogin()
                return@setOnClickListener
            }
            Report.addAction(
                "myself",
                "introductionclick"
            )
            fragmentStart(PersonalPageFragment.newInstance())
        }
        requireView().layout_wanmei_account.setOnClickListener {
            openWanMeiAccount()
        }
        requireView().layout_order.setOnClickListener {
            fragmentStart(OrderFeedFragment.newInstance())
        }
    }

    /**
     * True while a ticket request is in flight. Only the two ticket observers clear it, so
     * repeated taps before the reply send no extra request.
     */
    private var gettingWMTicket = false
    /**
     * Created lazily on first use. initObserver reads it, so it is created during initData.
     */
    private val wanMeiAuthViewModel by lazy { ViewModelProvider(this).get(WanMeiAuthViewModel::class.java) }
    private fun openWanMeiAccount() {
        if (gettingWMTicket) return
        gettingWMTicket = true
        wanMeiAuthViewModel.getWanMeiTicket(ThirdKeyManager.wmClientId)
    }


    /**
     * True only once a navigation has been accepted and less than 1000ms have passed. For example,
     * clickTime 5000 and now 5600 gives 600 < 1000, so the tap is ignored.
     */
    private fun repeatClick(): Boolean {
        return clickTime != 0L && SystemClock.uptimeMillis() - clickTime < 1000
    }

    /**
     * Opens the login activity directly; this path has no repeat-tap guard.
     */
    private fun goLogin() {
        WanMeiLoginActivity.actionStart(_mActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

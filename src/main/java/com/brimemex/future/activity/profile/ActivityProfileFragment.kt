/*
 * Builds a profile screen from the user record held in UserManager and sends taps on its rows,
 * counts and buttons to other screens. initView hides the profit row, fills the views from the
 * stored user, wires the fixed click listeners and pushes the top bar below the status bar.
 * initData asks UserInfoViewModel for fresh info; each result is saved into UserManager and the
 * views are refilled from there, so the store stays the one source the views read. The account
 * button sets gettingWMTicket and asks WanMeiAuthViewModel for a ticket, and both of its observers
 * clear the flag, so repeat taps while a request is pending are ignored.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bumptech.glide.Glide
import com.brimemex.future.activity.R
import com.brimemex.future.activity.login.wanmei.WanMeiAuthViewModel
import com.brimemex.future.activity.node.MerchantDetailFragment
import com.brimemex.future.activity.payment.OrderFragment
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.CircleImageView
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.other.FansFragment
import com.brimemex.future.marble.moudle.allFuture.mine.other.FollowFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.widget.NumberTextView
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.wellevia.accountsdk.AccountSDK

class ActivityProfileFragment: FutureSupportFragment() {


    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access, which
     * is the getUserInfo call in initData.
     */
    private val userInfoViewModel: UserInfoViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }


    /**
     * Every lookup goes through requireView(), which throws if the fragment has no view yet, so
     * this needs the inflated layout of getLayoutId.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        val profileView = requireView().findViewById<RelativeLayout>(R.id.layout_profit)
        // Hidden unconditionally; nothing in this class makes the profit row visible again.
        profileView.visibleOrGone(false)

        // Fills from whatever user is already stored; with none stored it returns at once and the
        // views keep their layout defaults until the observer in initData fires.
        initUserInfo()
        initClickListeners()

        // Only the top margin is set; the other margins keep their defaults
        val topBar = requireView().findViewById<ConstraintLayout>(R.id.top_bar)
        topBar.setMargin(top = WindowUtils.getStatusBarHeight(_mActivity))
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        // Uses the id of the locally stored user (none when logged out: the own info is asked). The
        // observer below writes the fetched result back into UserManager.
        userInfoViewModel.getUserInfo(UserManager.getInstance().userInfoNative?.id)
        // Each emitted UserInfo is saved first and the views are then refilled by initUserInfo,
        // which reads it back from UserManager rather than from the emitted value.
        userInfoViewModel.userInfo.observe(this, object : Observer<UserInfo> {
            override fun onChanged(info: UserInfo) {
                UserManager.getInstance().saveUserInfoNative(info)
                initUserInfo()
            }
        })

        wanMeiAuthViewModel.wanMeiTicketLiveData.observe(this, object: Observer<String?> {
            override fun onChanged(accessToken: String?) {
                // Cleared before the SDK call so the account row can start a new request after
                // this one.
                gettingWMTicket = false
                AccountSDK.getInstance().showUserInfo(requireContext(), accessToken, null)
            }
        })
        // On failure the flag is cleared too, otherwise openWanMeiAccount would ignore every later
        // tap; the message is shown as a toast.
        wanMeiAuthViewModel.wanMeiTicketErrorLiveData.observe(this, object: Observer<String?> {
            override fun onChanged(tips: String?) {
                gettingWMTicket = false
                AHToastUtils.showToast(tips)
            }
        })
    }

    /**
     * Runs once from initView and again for every fetched UserInfo, so each listener set here is
     * replaced with one bound to the latest record.
     */
    private fun initUserInfo() {
        val userInfo = UserManager.getInstance().userInfoNative ?: return
        Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.icon_avatar_default).into(requireView().findViewById(R.id.iv_pic))
        requireView().findViewById<TextView>(R.id.tv_username).text = userInfo.userName
        requireView().findViewById<TextView>(R.id.tv_summary).text = userInfo.summary

        requireView().findViewById<NumberTextView>(R.id.ntv_trends).setNumber(userInfo.tidingsCount)
        requireView().findViewById<NumberTextView>(R.id.ntv_attention).setNumber(userInfo.followsCount)
        requireView().findViewById<NumberTextView>(R.id.ntv_fans).setNumber(userInfo.fansCount)
        // The three counters open separate screens: the post count opens the home page, the fan
        // and follow counts open their lists.
        requireView().findViewById<NumberTextView>(R.id.ntv_trends).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(UserHomePageFragment.newInstance())
            }
        })
        requireView().findViewById<NumberTextView>(R.id.ntv_fans).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(FansFragment.newInstance())
            }
        })
        requireView().findViewById<NumberTextView>(R.id.ntv_attention).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(FollowFragment.newInstance())
            }
        })

        // The store row's click handler reads merchantInfo.id at tap time, so the row is shown
        // only when merchantInfo is present.
        requireView().findViewById<RelativeLayout>(R.id.layout_store).visibility = if (userInfo.merchantInfo == null) View.GONE else View.VISIBLE
        // TextUtils.isEmpty treats both null and an empty string as empty. For example, a
        // feedbackAction of "" hides the advice row and its divider line4 together.
        if (TextUtils.isEmpty(userInfo.feedbackAction)) {
            requireView().findViewById<RelativeLayout>(R.id.layout_advice).visibility = View.GONE
            requireView().findViewById<View>(R.id.line4).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.layout_advice).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.line4).visibility = View.VISIBLE
            // The listener captures this userInfo's feedbackAction; after a refresh the next call
            // to initUserInfo sets a new listener with the new value.
            requireView().findViewById<RelativeLayout>(R.id.layout_advice).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SchemeHandler.getInstance().handleLink(userInfo.feedbackAction, true, 22)
                }
            })
        }
    }

    /**
     * Called once from initView; these targets do not depend on the user record. The store row is
     * the exception, since it reads the record when tapped.
     */
    private fun initClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_home_page).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The page header text, the avatar and the info area all open the same home page
                // screen.
                _mActivity.start(UserHomePageFragment())
            }
        })
        requireView().findViewById<CircleImageView>(R.id.iv_pic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(UserHomePageFragment())
            }
        })
        requireView().findViewById<LinearLayout>(R.id.info_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(UserHomePageFragment())
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(SettingFragment.newInstance())
            }
        })
        requireView().findViewById<TextView>(R.id.tv_i_wanna_go).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The three activity rows share MyActivityFragment and differ only in the index
                // passed: 0 here, then 1 and 2 below.
                _mActivity.start(MyActivityFragment.newInstance(0))
            }
        })
        requireView().findViewById<TextView>(R.id.tv_i_signed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(MyActivityFragment.newInstance(1))
            }
        })
        requireView().findViewById<TextView>(R.id.tv_i_posted).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(MyActivityFragment.newInstance(2))
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.layout_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(OrderFragment.newInstance())
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.layout_store).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads UserManager at tap time, so it uses the record saved by the latest
                // refresh, not the one present when the listener was set.
                _mActivity.start(MerchantDetailFragment.newInstance(UserManager.getInstance().userInfoNative.merchantInfo.id))
            }
        })

        requireView().findViewById<ImageView>(R.id.btn_publish_float).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                _mActivity.start(PublishFragment.newInstanceToNormal())
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.layout_wanmei_account).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openWanMeiAccount()
            }
        })
    }

    /**
     * True from the moment a ticket request is sent until either the success observer or the error
     * observer in initData runs.
     */
    private var gettingWMTicket = false
    private val wanMeiAuthViewModel: WanMeiAuthViewModel by lazy {
        ViewModelProvider(this).get(WanMeiAuthViewModel::class.java)
    }

    private fun openWanMeiAccount() {
        // A second tap during a pending request returns here without sending another request.
        if (gettingWMTicket) return
        gettingWMTicket = true
        // Results arrive only through the two LiveData observers registered in initData, not as a
        // return value.
        wanMeiAuthViewModel.getWanMeiTicket(ThirdKeyManager.wmClientId)
    }

    /**
     * Supplies the layout that every requireView().findViewById lookup in this class searches.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_profile
    }
}

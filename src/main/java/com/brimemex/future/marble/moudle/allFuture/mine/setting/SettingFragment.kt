/*
 * Builds the settings screen: each row's click handler reports an action and then opens a
 * sub-screen, launches login, or opens a logout popup or cache-clearing dialog. initView wires the
 * handlers, shows the current cache size, fits the top bar under the status bar, and watches user
 * info to switch between the quit and login rows. The logout popup and the cache-clear
 * subscription are kept in fields so that later callbacks and onDestroyView can reach them. The
 * cache-clear observer first swaps the size text for a progress bar, then swaps it back with a
 * freshly read size.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.manager.CacheManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant

import dev.chrisbanes.insetter.Insetter

import io.reactivex.disposables.Disposable

class SettingFragment : FutureSupportFragment() {

    /**
     * Holds the latest logout popup so the cancel and exit listeners in its content view can
     * dismiss it. Each call to showLogoutPopupWindow replaces it.
     */
    private var popupWindowLogout: BasePopupWindow? = null

    /**
     * Set in the cache-clear observer's onSubscribe and disposed in onDestroyView, so observer
     * callbacks that call requireView() are cut off once the view is torn down.
     */
    private var clearCacheDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_setting
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener { pop() }

        requireView().findViewById<ConstraintLayout>(R.id.group_account).setOnClickListener {
            Report.addAction("set", "accountclick")
            // The click is reported either way, but the account screen opens only when
            // isAuthedPartial() is true. Otherwise nothing happens.
            if (UserManager.getInstance().isAuthedPartial()) {
                fragmentStart(AccountAndSafeFragment())
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_about).setOnClickListener {
            Report.addAction("set", "allfutureclick")
            fragmentStart(AboutFragment())
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_kids_information).setOnClickListener {
            fragmentStart(KidsInformationFragment())
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_quit).setOnClickListener {
            Report.addAction("set", "quitclick")
            showLogoutPopupWindow()
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_login).setOnClickListener {
            WanMeiLoginActivity.actionStart(_mActivity)
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_delete_cache).setOnClickListener {
            Report.addAction("set", "cacheclick")
            showClearCachePopupWindow()
        }
        requireView().findViewById<ConstraintLayout>(R.id.group_personal_favors).setOnClickListener {
            // This row only sets the shared flag. Nothing is opened from this handler.
            Constant.modifyFavor = true
        }

        val tvCacheSize = requireView().findViewById<TextView>(R.id.tv_cache_size)
        // Shows the initial size. clearCache reads it again after each attempt.
        tvCacheSize.text = CacheManager.getInstance().getCacheSizeString()

        initInset()
        // Runs showLogin whenever user info is observed, with this fragment passed as the owner,
        // so the quit and login rows follow the current login state.
        UserManager.getInstance().observeUserInfo(this) {
            showLogin()
        }
        Report.addAction("set", "show")
    }

    private fun showLogoutPopupWindow() {
        val contentView = LayoutInflater.from(_mActivity).inflate(
            R.layout.popupwindow_all_future_logout, null, false
        )
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            popupWindowLogout?.dismiss()
        }

        contentView.findViewById<View>(R.id.tv_exit).setOnClickListener {
            // logout() returns a Boolean. On success the popup closes and the rows are switched at
            // once. On failure the popup stays open and only a failure toast appears.
            if (UserManager.getInstance().logout()) {
                popupWindowLogout?.dismiss()
                showLogin()
                AHToastUtils.showToast(
                    com.brimemex.future.marble.R.string.logoutSuccess
                )
            } else {
                AHToastUtils.showToast(
                    com.brimemex.future.marble.R.string.logoutFail
                )
            }
        }

        // The popup is full width, as tall as its content, and closes on an outside touch.
        popupWindowLogout =
            BasePopupWindow.Builder(_mActivity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).setContentView(contentView)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow).bulid()
        popupWindowLogout?.let {
            // Anchored to the activity's decor view at bottom centre with no offset, so it sits
            // along the bottom edge.
            it.showAtLocation(_mActivity.window.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    private fun showClearCachePopupWindow() {
        val dialogFragment =
            CommonDialogFragment.CommonDialogBuilder().setTitle("确认清理缓存？").setCancelStr(
                getString(R.string.cancel)
            ).setConfirmStr(getString(R.string.confirm))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        clearCache()
                    }

                    override fun onCancel() {

                    }
                }).build()
        // Shown on the activity's fragment manager with an empty tag. Cancelling does nothing, and
        // only confirm triggers clearCache.
        dialogFragment.show(_mActivity.supportFragmentManager, "")
    }

    private fun clearCache() {
        // Nothing here sets a scheduler, so the callbacks run on whatever thread the Observable
        // from clearCache emits on, and each callback touches views.
        CacheManager.getInstance().clearCache().subscribe(object : io.reactivex.Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                clearCacheDisposable = d
                // Hides the size text and shows the spinner as soon as the subscription starts,
                // before any result arrives.
                requireView().findViewById<TextView>(R.id.tv_cache_size).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            }

            override fun onNext(isSuccess: Boolean) {
                // Both outcomes end the same way: the spinner is hidden, the size is read again
                // and the text is shown. A false result gives the exclamation toast instead of the
                // tick.
                if (isSuccess) {
                    AHToastUtils.showToast(
                        AHToastUtils.ImageType.TICK, "清除成功"
                    )
                } else {
                    AHToastUtils.showToast(
                        AHToastUtils.ImageType.EXCLAMATION, "清除失败"
                    )
                }
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cache_size).text =
                    CacheManager.getInstance().getCacheSizeString()
                requireView().findViewById<TextView>(R.id.tv_cache_size).visibility = View.VISIBLE
            }

            // Handled like a false result: failure toast, spinner hidden, size text refreshed and
            // shown again.
            override fun onError(e: Throwable) {
                AHToastUtils.showToast(
                    AHToastUtils.ImageType.EXCLAMATION, "清除失败"
                )
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_cache_size).text =
                    CacheManager.getInstance().getCacheSizeString()
                requireView().findViewById<TextView>(R.id.tv_cache_size).visibility = View.VISIBLE
            }

            override fun onComplete() {
                // Reads the size again and makes sure the text is visible when the stream ends.
                requireView().findViewById<TextView>(R.id.tv_cache_size).text =
                    CacheManager.getInstance().getCacheSizeString()
                requireView().findViewById<TextView>(R.id.tv_cache_size).visibility = View.VISIBLE
            }
        })
    }

    private fun initInset() {
        // Top bar grows by the status bar inset and is padded below it
        Insetter.builder(

        ).setOnApplyInsetsListener { _, insets, _ ->
            requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight =
                (insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f))
            // The height is pinned to the minimum just computed. For example, at density 3.0, 44dp
            // is 132px, so with a 72px status bar inset the bar becomes 204px tall, and the top
            // padding below keeps its contents under the status bar.
            ViewUtils.setHeight(
                requireView().findViewById<TopbarLayout>(R.id.top_bar), requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight
            )
            requireView().findViewById<TopbarLayout>(R.id.top_bar)
                .setPaddingAuto(top = insets.systemWindowInsetTop)
        }.applyToView(requireView().findViewById<TopbarLayout>(R.id.top_bar))
    }

    fun fragmentStart(fragment: FutureSupportFragment) {
        // Public, and the only path every sub-screen here uses. It pushes the fragment onto the
        // host activity's stack.
        _mActivity.start(fragment)
    }

    /**
     * Exactly one of the quit and login rows is visible at a time, chosen by isLogin(). Both the
     * user-info observer and a successful logout call this.
     */
    private fun showLogin() {
        if (UserManager.getInstance().isLogin()) {
            requireView().findViewById<ConstraintLayout>(R.id.group_quit).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.group_login).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.group_quit).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.group_login).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only delegates to the superclass. No result is handled on this screen.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        // Disposed before super.onDestroyView() so no pending cache-clear callback reaches
        // requireView() after the view is gone. The field is then cleared, so a repeated call is a
        // no-op.
        clearCacheDisposable?.dispose()
        clearCacheDisposable = null
        super.onDestroyView()
    }
}

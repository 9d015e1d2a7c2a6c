/*
 * Settings screen that shows the cache size, hides the blacklist row and its gap, and sends each
 * row's click to a screen, a chat, a dialog or a popup. Clearing the cache asks for confirmation,
 * then calls clearCache. That method hides the size and shows a loader while the CacheManager
 * observable runs, and restores the refreshed size whatever the outcome. Logout goes through a
 * bottom popup. Its exit button logs out of UserManager first, and only on success logs out of
 * chat, closes the activity and opens the login activity.
 */
package com.brimemex.future.activity.profile

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.gartanex.easeim.EaseImHelper
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.dialog.ConfirmDialog
import com.brimemex.future.activity.login.WanMeiLoginActivity
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.manager.CacheManager
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_activity_setting.*

class SettingFragment : FutureSupportFragment() {

    companion object {
        fun newInstance(): SettingFragment {
            return SettingFragment()
        }
    }

    // Replaced each time the logout popup is opened. The buttons read it at click time, so they
    // dismiss the popup currently shown.
    private var popupWindowLogout: BasePopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_setting
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Read once here; it is refreshed again only by clearCache.
        tv_cache_size.text =
            CacheManager.getInstance().cacheSizeString
        v_gap1.visibleOrGone(false)
        tv_black_list.visibleOrGone(false)
        initClickListeners()
    }

    private fun initClickListeners() {
        top_bar
            .setOnTopbarClickListener(object : OnTopbarClickListener {
                override fun onLeftPartClick() {
                    pop()
                }
            })
        tv_edit_info.setOnClickListener {
            _mActivity.start(EditInfoFragment.newInstance())
        }
        // Takes the first customer-service id, parses it as a number and passes it back as a
        // string to open a one-to-one chat. A null first entry does nothing.
        tv_call_service.setOnClickListener {
            // 联系客服
            UserManager.getInstance().userInfoNative.customServiceIds[0]?.toLong()
                ?.let { serviceId -> EaseImHelper.chatWithSingle(_mActivity, serviceId.toString()) }
        }
        tv_about_us
            .setOnClickListener {
                _mActivity.start(AboutFragment.newInstance())
            }
        tv_clear_cache
            .setOnClickListener {
                ConfirmDialog.ConfirmDialogBuilder().setTitle("确认清理缓存？")
                    .setLeftStr("取消")
                    .setRightStr("确定")
                    .setListener(object : ConfirmDialog.ConfirmDialogListener {
                        // Cancel takes no action of its own.
                        override fun onLeftBtnClick() {
                        }

                        override fun onRightBtnClick() {
                            clearCache()
                        }
                    }).build().show(childFragmentManager, "clear_cache")
            }

        tv_logout
            .setOnClickListener {
                showLogoutPopupWindow()
            }
    }

    private fun showLogoutPopupWindow() {
        // Inflated without a parent; the popup builder below sets the width to match the parent
        // and the height to wrap the content.
        val viewLogout =
            LayoutInflater.from(_mActivity)
                .inflate(R.layout.popupwindow_all_future_logout, null, false)
        // The cancel id comes from com.gartanex.activity.R, while the exit id comes from this
        // module's R.
        viewLogout.findViewById<View>(com.gartanex.activity.R.id.tv_cancel).setOnClickListener {
            popupWindowLogout?.dismiss()
        }
        viewLogout.findViewById<View>(R.id.tv_exit).setOnClickListener {
            // When UserManager logout returns false, only the failure toast is shown and the popup
            // stays open.
            if (UserManager.getInstance().logout()) {
                EaseImHelper.getInstance().logout(false)
                popupWindowLogout?.dismiss()
                AHToastUtils.showToast(R.string.logoutSuccess)
                _mActivity.finish()
                // requireActivity is called after finish(), while the fragment is still attached,
                // to open the login screen.
                WanMeiLoginActivity.startWithFinishFlag(requireActivity(), 1)
            } else {
                AHToastUtils.showToast(R.string.logoutFail)
            }
        }
        popupWindowLogout =
            BasePopupWindow.Builder(_mActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).setContentView(viewLogout)
                .setOutsideDissmissEnable(true)
                .setAnimationStyle(R.style.sharePopupwindow)
                .bulid()

        // Anchored to the window's decor view, bottom-centred with zero offsets, so it slides up
        // from the bottom edge.
        popupWindowLogout?.showAtLocation(
            _mActivity.window.decorView,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            0,
            0
        )
    }

    // onSubscribe runs before the clearing work: it hides the size and shows the loader. Every
    // later callback cancels the loader and shows the size read again from CacheManager.
    fun clearCache() {
        CacheManager.getInstance().clearCache().subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                tv_cache_size.visibility = View.GONE
                LoadingHelper.show()
            }

            override fun onNext(t: Boolean) {
                // True means the cache was cleared; false gives a failure toast but still
                // refreshes the size.
                if (t) {
                    AHToastUtils.showToast(AHToastUtils.ImageType.TICK, "清除成功")
                } else {
                    AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, "清除失败")
                }
                LoadingHelper.cancel()
                tv_cache_size.text =
                    CacheManager.getInstance().cacheSizeString
                tv_cache_size.visibility = View.VISIBLE
            }

            // On error no toast is shown; the loader is cancelled and the current size is shown
            // again.
            override fun onError(e: Throwable) {
                LoadingHelper.cancel()
                tv_cache_size.text =
                    CacheManager.getInstance().cacheSizeString
                tv_cache_size.visibility = View.VISIBLE
            }

            // After onNext this repeats the same refresh, so the size ends up visible whichever
            // terminal event arrives.
            override fun onComplete() {
                LoadingHelper.cancel()
                tv_cache_size.text =
                    CacheManager.getInstance().cacheSizeString
                tv_cache_size.visibility = View.VISIBLE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Drives a login screen: on first run a license dialog must be accepted before the AccountSDK
 * login starts, otherwise the login starts at once. A successful SDK login yields a ticket that
 * WanMeiAuthViewModel exchanges for a token response, observed in initData. That response saves a
 * cookie and runs AuthPlug, whose UserInfo triggers the IM login and then either finishes the
 * activity or shows a gender-selection fragment. Closing the SDK login sets a flag that onResume
 * turns into a quit dialog, whose cancel restarts the login, and the finish flag from the
 * launching intent picks where a finished login goes.
 */
package com.brimemex.future.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.gartanex.easeim.common.repositories.EMClientRepository
import com.brimemex.future.activity.R
import com.brimemex.future.activity.accessories.GenderSelectFragment
import com.brimemex.future.activity.accessories.SwipeCardsActivity
import com.brimemex.future.activity.login.auth.plug.AuthPlug
import com.brimemex.future.activity.login.wanmei.WanMeiAuthViewModel
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTicketRequest
import com.brimemex.future.activity.login.wanmei.bean.WanMeiTokenResponse
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.ThirdKeyManager
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.LicenseDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.wellevia.accountsdk.AccountSDK
import com.wellevia.accountsdk.AccountSDKListener
import com.weikaiyun.fragmentation.ISupportFragment
import me.jessyan.autosize.internal.CancelAdapt

class WanMeiLoginActivity : FutureSupportActivity(), CancelAdapt {

    companion object {
        /**
         * Both launchers use this request code, so callers match this activity's result by it in
         * onActivityResult.
         */
        const val REQ_CODE = 0x791
        /**
         * Read in initView into mFinishFlag; when the extra is absent the flag falls back to
         * FINISH_FLAG_NONE.
         */
        const val FINISH_FLAG_KEY = "FINISH_FLAG"
        const val FINISH_FLAG_NONE = 0 //什么都不做
        const val FINISH_FLAG_TO_MAIN = 1 //启动主页

        @JvmStatic
        fun actionStart(context: Activity) {
            context.overridePendingTransition(0, 0)
            context.startActivityForResult(
                Intent(context, WanMeiLoginActivity::class.java),
                REQ_CODE
            )
        }

        @JvmStatic
        fun startWithFinishFlag(context: Activity, finishFlag: Int) {
            context.overridePendingTransition(0, 0)
            context.startActivityForResult(
                Intent(context, WanMeiLoginActivity::class.java).apply {
                    putExtra(
                        FINISH_FLAG_KEY,
                        finishFlag
                    )
                },
                REQ_CODE
            )
        }
    }

    private val LOG_INFO = "wanmei_login"
    private var mFinishFlag = FINISH_FLAG_NONE
    /**
     * Set by the SDK close callback and cleared in onResume, so the quit dialog is shown only once
     * the activity is back in the foreground.
     */
    private var showCloseDialog = false
    /**
     * Created on first use and scoped to this activity through ViewModelProvider(this).
     */
    private val authViewModel by lazy {
        ViewModelProvider(this).get(WanMeiAuthViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowUtils.setTransparentStatusBarAndFullScreen(window)
        WindowUtils.setLightStatus(window)

        // Read before any login starts, because the success path in initData branches on
        // mFinishFlag.
        mFinishFlag = intent.getIntExtra(FINISH_FLAG_KEY, FINISH_FLAG_NONE)
        // Settings.loginDialogShown becomes true only in the license dialog's confirm, so a
        // license that was never accepted is shown again on the next launch.
        if (!Settings.loginDialogShown) {
            showLoginDialog()
        } else {
            configLogin()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registered with this activity as lifecycle owner, so LiveData delivers token responses
        // only while the activity is started.
        authViewModel.authLiveData.observe(this, object : Observer<WanMeiTokenResponse?> {
            override fun onChanged(t: WanMeiTokenResponse?) {
                t!!.let { response ->
                    AHCookieManager.getInstance().saveCookie(response.token)
                    // AuthPlug receives the profile's user id converted to Long, a success
                    // callback taking UserInfo, and a failure callback that only shows a toast.
                    AuthPlug(
                        this@WanMeiLoginActivity,
                        response.userProfile.userId.toLong(),
                        { userInfo: UserInfo ->
                            EMClientRepository().loginToServer(
                                userInfo.imUid,
                                userInfo.imPwd,
                                false
                            )

                            // Runs before the profile check, so UserManager records the profile on
                            // both the finishing path and the gender-selection path.
                            UserManager.getInstance().newUserLogin(response.userProfile)
                            if (userInfo.isProfileInit) {
                                // FINISH_FLAG_TO_MAIN opens the main page here, through the
                                // day's swipe cards; otherwise the caller receives RESULT_OK for
                                // REQ_CODE.
                                if (mFinishFlag == FINISH_FLAG_TO_MAIN) {
                                    SwipeCardsActivity.actionStart(this@WanMeiLoginActivity)
                                    finish()
                                } else {
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            } else {
                                // Profile not yet initialised: the activity stays open and hosts
                                // GenderSelectFragment in the container whose id comes from the IM
                                // library's R class.
                                val genderSelectFragment =
                                    GenderSelectFragment()
                                loadRootFragment(
                                    com.gartanex.easeim.R.id.fragment_container,
                                    genderSelectFragment as ISupportFragment
                                )
                            }
                        },
                        {
                            AHToastUtils.showToast(
                                ResUtils.getString(R.string.authFail)
                            )
                        })
                }
            }

        })

        // The error message is shown unchanged as a toast; nothing else on the screen changes.
        authViewModel.authErrorLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                AHToastUtils.showToast(t)
            }

        })
    }

    private fun configLogin() {
        // Each call starts a new SDK login; it runs on a normal start, after the license is
        // accepted, and again from the quit dialog's cancel.
        AccountSDK.getInstance().login(this, object : AccountSDKListener {
            override fun loginSuccess(ticket: String) {
                LogUtils.d(LOG_INFO, "login success")
                // The ticket is paired with ThirdKeyManager.wmClientId, and the outcome comes back
                // through authLiveData or authErrorLiveData.
                authViewModel.authWanMei(
                    WanMeiTicketRequest(
                        ThirdKeyManager.wmClientId,
                        ticket
                    )
                )
            }

            override fun close() {
                LogUtils.d(LOG_INFO, "login close")
                // Only the flag is set here; the dialog itself is shown in onResume.
                showCloseDialog = true
            }
        })
    }

    private fun showLoginDialog() {
        // The close button is hidden, so the dialog can only be left by accepting or rejecting.
        LicenseDialogFragment.CommonDialogBuilder()
            .setTitle(getString(R.string.tip))
            .setLocalString(R.string.wanmei_login_license)
            .setConfirmStr(getString(R.string.accept))
            .setCancelStr(getString(R.string.reject))
            .setHideClose(true)
            .setListener(object : LicenseDialogFragment.CommonDialogListener {
                override fun onCancel() {
                    Report.addAction("privacypopup", "disagreeclick")
                    // Rejecting finishes every activity tracked by MyActivityManager, which leaves
                    // the app.
                    MyActivityManager.getInstance().finishAllActivity()
                }

                override fun onConfirm() {
                    Report.addAction("privacypopup", "agreeclick")
                    configLogin()
                    // Stored after the login has been started, so later launches skip the dialog
                    // and call configLogin directly.
                    Settings.loginDialogShown = true
                }
            }).build().show(supportFragmentManager, "license")
    }


    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_wanmei_login
    }


    override fun onResume() {
        super.onResume()
        // Example: the user closes the SDK login, this activity resumes with the flag true, the
        // quit dialog opens, and the flag is reset so later resumes do not open it again.
        if (showCloseDialog) {
            showConfirmDialog()
            showCloseDialog = false
        }
    }

    private fun showConfirmDialog() {
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle(getString(R.string.quit_app_confirm))
            .setConfirmStr(getString(R.string.exit))
            .setCancelStr(getString(R.string.cancel))
            .setHideClose(true)
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onCancel() {
                    // Cancel goes back to the login by starting the SDK flow again.
                    configLogin()
                }

                override fun onConfirm() {
                    //结束定位
                    LocationManager.getInstance().onDestroy()
                    // Exit finishes all tracked activities once location has been stopped.
                    MyActivityManager.getInstance().finishAllActivity()
                }
            }).build().show(supportFragmentManager, "quit")
    }

    // 登录页屏蔽返回键
    override fun onBackPressedSupport() {
    }

}

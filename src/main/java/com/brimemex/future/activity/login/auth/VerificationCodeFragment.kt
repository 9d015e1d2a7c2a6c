/*
 * Drives the screen where a user types the SMS code for a phone number, in one of three AuthModes.
 * When the view is built it shows the formatted number and starts a 60-second countdown. After
 * that the tip becomes a resend link, and a tap calls the mode's send request through observe().
 * When all six cells are filled, checkVerification() calls the mode's check request. On success it
 * saves the token, loads the user through getUserInfo() or moves to another page. Each request's
 * disposable goes into requests, and onDestroyView() clears them and cancels the timer.
 */
package com.brimemex.future.activity.login.auth

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.login.auth.plug.AuthPlug
import com.brimemex.future.activity.login.auth.widget.VerificationCodeView
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.AHcommon.smoothScrollTo
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.common.dialog.Loading
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.SoftInputDetector
import com.brimemex.future.marble.moudle.allFuture.common.util.getSize
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthMode
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthOrigin
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.mine.setting.SettingFragment
import com.brimemex.future.marble.moudle.auth.model.AuthModel
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult
import com.weikaiyun.fragmentation.SupportActivity

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_auth_input_verifition_code.*

import kotlin.jvm.JvmStatic

class VerificationCodeFragment : FutureSupportFragment() {

    companion object {
        /**
         * While tipState is TIP_STATE_COUNT_DOWN, taps on tv_tips are ignored. Only
         * TIP_STATE_RESEND, set in the timer's onFinish, lets a tap send a new code.
         */
        private const val TIP_STATE_COUNT_DOWN = 0
        private const val TIP_STATE_RESEND = 1

        @JvmStatic
        fun newInstance(nationCode: String, phoneNumber: String, mode: AuthMode, authOrigin: AuthOrigin): VerificationCodeFragment {
            return VerificationCodeFragment().apply {
                this.phoneNumber = phoneNumber
                this.nationCode = nationCode
                this.mode = mode
                this.authOrigin = authOrigin
            }
        }

        @JvmStatic
        fun actionStart(activity: SupportActivity, nationCode: String, phoneNumber: String, authMode: AuthMode, authOrigin: AuthOrigin = AuthOrigin.NORMAL_AUTH) {
            activity.start(newInstance(nationCode, phoneNumber, authMode, authOrigin))
        }
    }

    private var tipState = TIP_STATE_COUNT_DOWN

    private var authOrigin by argument<AuthOrigin>()

    private var mode by argument<AuthMode>()
    private var nationCode by argument<String>()
    private var phoneNumber by argument<String>()

    private val authModel = AuthModel()

    private val pageType = "inputcode"

    /**
     * This is assigned only by a resend tap, so observe() checks isInitialized before subscribing.
     */
    private lateinit var observable: Observable<NetBaseBean<*>>
    private val loading:Loading by lazy { Loading() }

    /**
     * Only the newest timer is held here. A resend can only start once tipState is
     * TIP_STATE_RESEND, which happens after the previous timer has finished, so replacing the
     * reference leaves no timer running unseen.
     */
    private var ticker: CountDownTimer? = null

    // The check and resend requests still pending; their answers are dropped once the view is gone.
    private val requests = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_input_verifition_code
    }

    override fun onResume() {
        super.onResume()
        Report.addAction(pageType, "show")
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A space follows the characters at indexes 2, 5 and 9. For nation code "86" and number
        // "13812345678", "+8613812345678" becomes "+86 138 1234 5678". trim() removes a trailing
        // space when the string ends right after one of those indexes.
        val phone = "+$nationCode$phoneNumber"
        val arr = intArrayOf(2, 5, 9)
        val phoneNumberString = phone.foldIndexed(StringBuilder()) { index, acc, c ->
            acc.append(c).apply {
                if (arr.contains(index)) {
                    append(' ')
                }
            }
        }
        tv_phoneNumber.text = phoneNumberString.toString().trim()
        countDown()

        iv_back.setOnClickListener {
            Report.addAction(pageType, "returnclick")
            pop()
        }

        tv_tips.setOnClickListener {
            when (tipState) {
                TIP_STATE_COUNT_DOWN -> return@setOnClickListener
                TIP_STATE_RESEND -> {
                    Report.addAction(pageType, "resendclick")
                    // The resend request matches the mode, so resending uses the same auth, bind
                    // or verify endpoint as the check that follows.
                    observable = when (mode) {
                        AuthMode.MODE_AUTH -> {
                            authModel.sendSmsToAuth(nationCode, phoneNumber)
                        }
                        AuthMode.MODE_BIND -> {
                            authModel.sendSmsToBind(nationCode, phoneNumber)
                        }
                        AuthMode.MODE_VERIFY -> {
                            authModel.sendSmsToVerify(nationCode, phoneNumber)
                        }
                    }
                    observe()
                }
            }
        }

        verificationCodeInput.setVerificationCodeListener(object : VerificationCodeView.VerificationCodeListener {

            // This flag lives in the listener object, so "numinput" is reported once, on the first
            // edit only.
            private var hasInput = false

            // This is called with the full code. The check request is started before the loading
            // dialog is shown, and each result path later dismisses it.
            override fun onComplete(verificationCode: String) {
                Report.addAction(pageType, "numinputfinish")
                // 校验
                checkVerification(verificationCode)
                loading.show(_mActivity as FutureSupportActivity, true)

            }

            override fun onChange(verificationCode: String?) {
                if (!hasInput) {
                    hasInput = true
                    Report.addAction(pageType, "numinput")
                }
            }

        })

        // The adapter gives six cells. Each one is inflated from item_verification, its bottom
        // line is set to 50f.getSize() wide, and its text goes into R.id.tv_verification.
        verificationCodeInput.setCellAdapter(object : VerificationCodeView.CellAdapter() {
            override fun getCellView(position: Int, parent: ViewGroup): View {
                val view = parent.inflate(R.layout.item_verification)
                ViewUtils.setWidth(view.findViewById(R.id.bottom_line), 50f.getSize())
                return view
            }

            override fun cellCount(): Int {
                return 6
            }

            override fun getTextViewId(position: Int): Int {
                return R.id.tv_verification
            }

        })

        verificationCodeInput.requestInput()

        // When the keyboard appears and the input's bottom edge passes screenHeight, the page
        // scrolls up by the overlap over 200 ms. For example, top 1500, height 200 and
        // screenHeight 1600 give a scroll of 100. When the keyboard hides, the page scrolls back
        // to 0.
        SoftInputDetector(this, _mActivity.window) { isShow, screenHeight ->
            if (isShow) {
                val location = IntArray(2)
                verificationCodeInput.getLocationInWindow(location)
                if (location[1] + verificationCodeInput.measuredHeight > screenHeight) {
                    view.smoothScrollTo(0,
                            location[1] + verificationCodeInput.measuredHeight - screenHeight,
                            200)
                }
            } else {
                view.smoothScrollTo(0, 0, 200)
            }
        }
    }

    /**
     * 倒计时
     */
    private fun countDown() {
        // The timer runs 60 000 ms in 1 000 ms steps. Each tick shows the whole seconds left, so
        // 59 500 ms displays 59. onFinish turns the tip into the resend text.
        ticker = object : CountDownTimer(60 * 1000, 1000) {
            override fun onFinish() {
                tipState = TIP_STATE_RESEND
                tv_tips.text = ResUtils.getString(R.string.all_future_send_verification_again)
                tv_tips.setTextColor(ResUtils.getColor(R.color.color_3975f6))
            }

            override fun onTick(millisUntilFinished: Long) {
                tipState = TIP_STATE_COUNT_DOWN
                tv_tips.text = ResUtils.getString(R.string.all_future_resend_verification_code_count_down, millisUntilFinished / 1000)
                tv_tips.setTextColor(ResUtils.getColor(R.color.text_9))
            }
        }.start()
    }


    /**
     * 网络请求
     */

    private fun checkVerification(verificationCode: String) {

        // The check request is chosen by mode, and onNext below branches on the same mode.
        val response = when (mode) {
            AuthMode.MODE_AUTH -> {
                authModel.checkSmsToAuth(nationCode, phoneNumber, verificationCode)
            }
            AuthMode.MODE_BIND -> {
                authModel.checkSmsToBind(nationCode, phoneNumber, verificationCode)
            }
            AuthMode.MODE_VERIFY -> {
                authModel.checkSmsToVerify(nationCode, phoneNumber, verificationCode)
            }
        }

        // Adding the disposable at subscribe time lets onDestroyView() drop this answer if the
        // view is gone.
        response.doOnSubscribe { requests.add(it) }.subscribe(object : com.bratelor.dls.marble.basesdk.common.rx.BaseObserver<AuthResult>() {
            // Both error paths empty the code cells so the user can type again, and dismiss the
            // loading dialog. onCustomError also shows the server's message.
            override fun onFinalError(e: Throwable) {
                verificationCodeInput.setVerificationCode(null)
                loading.cancel()
            }

            override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                AHToastUtils.showToast(error.responseMessage)
                verificationCodeInput.setVerificationCode(null)
                loading.cancel()
                return true
            }

            override fun onNext(t: AuthResult) {

                when (mode) {
                    AuthMode.MODE_AUTH -> {
                        // 登录
                        AHCookieManager.getInstance().saveCookie(t.token)
                        getUserInfo(t)
                    }
                    // In the bind flow the token and the bound phone are both saved. The dialog is
                    // then dismissed here, unless getUserInfo() runs, in which case its callbacks
                    // dismiss it.
                    AuthMode.MODE_BIND -> {
                        AHCookieManager.getInstance().saveCookie(t.token)
                        UserManager.getInstance().saveAuthPhone(nationCode, phoneNumber)
                        AHToastUtils.showToast(ResUtils.getString(R.string.bindSuccess, "手机号"))

                        // 如果是普通登陆流程结束后拉用户信息
                        if (authOrigin == AuthOrigin.NORMAL_AUTH) {
                            getUserInfo(t)
                        } else {
                            loading.cancel()
                        }
                        // When the phone is being changed, the keyboard is hidden first and the
                        // stack then returns to SettingFragment.
                        if (authOrigin == AuthOrigin.MODIFY_PHONE) {
                            SoftInputUtils.hideSoftInput(verificationCodeInput.windowToken)
                            popTo(SettingFragment::class.java, false)
                        }

                    }
                    AuthMode.MODE_VERIFY -> {
                        //校验
                        loading.cancel()
                        // Verify mode leads on to the bind-phone page. It passes an empty second
                        // argument and Settings.nationCode through ifIsNullOrEmpty with "86".
                        AuthFragment.actionStartToBindPhone(_mActivity, "", ifIsNullOrEmpty(Settings.nationCode, "86"), authOrigin)

                    }
                }

            }
        })

    }

    private fun getUserInfo(t: AuthResult) {
        // The user id from the check result is converted to Long for AuthPlug, and each of its two
        // callbacks dismisses the loading dialog.
        AuthPlug(this, t.userInfo.userId.toLong(), {
            loading.cancel()
            // On success the stored phone, the nation code and the logged-in user are all replaced
            // with the values from this result.
            Settings.phone = t.userInfo.phone
            Settings.nationCode = t.userInfo.nationCode
            UserManager.getInstance().saveAuthPhone(t.userInfo.nationCode, t.userInfo.phone)
            // 设置新的用户信息
            UserManager.getInstance().newUserLogin(t.userInfo)
            // 资料未初始化时收起键盘，否则结束当前页面并返回成功
            if (!it.isProfileInit) {
                hideSoftInput()
            } else {
                _mActivity.setResult(Activity.RESULT_OK)
                _mActivity.finish()
            }
        }, {
            loading.cancel()
            // The saved cookie is kept on this path, and the locally stored user info is reset
            // with null.
            com.brimemex.future.marble.moudle.allFuture.mine.UserManager.getInstance().saveUserInfoNative(null)
            AHToastUtils.showToast("登录成功但拉取个人信息失败！")
        })
    }

    /**
     * A successful resend restarts the countdown, which puts the tip back into
     * TIP_STATE_COUNT_DOWN. A failure shows a toast and leaves the tip as a resend link.
     */
    private fun observe() {
        if (!this::observable.isInitialized) {
            return
        }
        observable.doOnSubscribe { requests.add(it) }.subscribe(object : com.bratelor.dls.marble.basesdk.common.rx.BaseObserver<Any>() {
            override fun onFinalError(e: Throwable) {
                AHToastUtils.showToast(R.string.all_future_send_failed)
            }

            override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                AHToastUtils.showToast(error.responseMessage)
                return true
            }

            override fun onNext(t: Any) {
                countDown()
            }
        })
    }

    override fun onDestroyView() {
        // The timer and the pending requests are stopped before the view goes away so their
        // callbacks never touch tv_tips or the code cells after it is gone.
        ticker?.cancel()
        requests.clear()
        super.onDestroyView()
    }
}

/*
 * Shows the account's bound phone number and WeChat link on a settings screen, and starts the
 * flows that change them. The phone comes from one UserManager and the WeChat nickname from a
 * different UserManager class, and each sets a bind flag that picks the action its row's click
 * starts. Changing a bound phone sends an SMS code and then opens the verification screen, while
 * an unbound phone opens the auth screen in bind mode. WeChat binding and unbinding first get a
 * code from SocialApi, send it through AuthModel, save the returned user info and rebuild the
 * WeChat row. A BehaviorSubject fed CREATE and DESTROY ties the SMS request to this fragment's
 * view lifetime.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.bratelor.dls.marble.basesdk.common.rx.ExceptionHandle
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.dialog.NormalDialogHelper
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.login.auth.AuthFragment
import com.brimemex.future.activity.login.auth.VerificationCodeFragment
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthMode
import com.brimemex.future.marble.moudle.allFuture.login.auth.plug.AuthOrigin
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.share.AbsSocialAuthListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.SocialApi
import com.brimemex.future.marble.moudle.auth.model.AuthEnum
import com.brimemex.future.marble.moudle.auth.model.AuthModel
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.RxLifecycleAndroid
import dev.chrisbanes.insetter.Insetter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

class AccountAndSafeFragment : FutureSupportFragment() {

    /**
     * Set by buildPhone and read by the phone row's click listener, so it only changes when
     * buildPhone runs again.
     */
    private var phoneBind = false
    /**
     * Set by buildWechat from the nickname and read by the WeChat row's click listener to choose
     * between unbinding and binding.
     */
    private var wechatBind = false

    val authModel = AuthModel()

    /**
     * Emits CREATE in initView and DESTROY in onDestroyView; RxLifecycleAndroid.bindActivity reads
     * these events to end any stream composed with bindToLifecycle.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_account_and_safe
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Emitted before any request can start, so a stream bound later still has a start event to
        // bind against.
        lifecycleSubject.onNext(ActivityEvent.CREATE)
        var topBar: TopbarLayout = requireView().findViewById(R.id.top_bar)
        topBar.img_left.setOnClickListener { pop() }
        initInset()
        buildPhone();
        buildWechat();
    }

    private fun initInset() {
        // Recomputes the top bar's size from the status-bar inset, so the bar grows by that inset
        // and its content sits below it.
        Insetter.builder().setOnApplyInsetsListener { view, insets, initialState ->
            //设置布局高度
            (requireView().findViewById(R.id.top_bar) as TopbarLayout).minimumHeight = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f);
            // The minimum height is also set as the fixed height, so the bar is exactly inset plus
            // 44dp tall.
            ViewUtils.setHeight(requireView().findViewById(R.id.top_bar), (requireView().findViewById(R.id.top_bar) as TopbarLayout).minimumHeight)
            (requireView().findViewById(R.id.top_bar) as TopbarLayout).setPaddingAuto(top = insets.systemWindowInsetTop)
        }.applyToView(requireView().findViewById(R.id.top_bar))
    }


    private fun buildPhone() {
        val userManager= UserManager.getInstance()
        val phone=userManager.authPhone
        // Only an 11-character value counts as bound; null or any other length shows the bind
        // prompt instead.
        if (phone != null && phone.length == 11) {
            phoneBind = true
            var phoneStart = phone.substring(0, 3);
            // Keeps the first three and last four characters, so "12345678901" is shown as
            // "123****8901".
            var phoneEnd = phone.substring(7, phone.length);
            var phoneChar = "$phoneStart****$phoneEnd";
            requireView().findViewById<TextView>(R.id.tv_phone).setText(phoneChar);
            requireView().findViewById<TextView>(R.id.tv_phone).setTextColor(ResUtils.getColor(R.color.color_999999));
        } else {
            phoneBind = false;
            requireView().findViewById<TextView>(R.id.tv_phone).setText("去绑定");
            requireView().findViewById<TextView>(R.id.tv_phone).setTextColor(ResUtils.getColor(R.color.color_3975f6));
        }
        // The listener captures this call's phone value, and each call to buildPhone replaces the
        // listener, so a refresh keeps the number and the flag in step.
        requireView().findViewById<TextView>(R.id.tv_phone).setOnClickListener {
            if (phoneBind) {
                // phoneBind is true only when phone passed the 11-character check, so phone!!
                // holds here.
                onResetPhoneNum(Settings.nationCode.ifIsNullOrEmpty("86"), phone!!);
            } else {
                // With no bound phone, the auth screen opens in bind mode with the phone from
                // Settings and the nation code, with "86" as the fallback given to
                // ifIsNullOrEmpty.
                AuthFragment.actionStart(_mActivity, AuthMode.MODE_BIND, Settings.phone, Settings.nationCode.ifIsNullOrEmpty("86"), AuthOrigin.MODIFY_PHONE)
            }
        }

    }

    fun buildWechat() {
        // Reads the nickname from the manager-package UserManager, not the one buildPhone uses; a
        // null userInfoNative gives a null nickname and so the unbound state.
        val userInfoNative = com.brimemex.future.marble.manager.UserManager.getInstance().userInfoNative;
        var nickname = userInfoNative?.weixinName
        if (!TextUtils.isEmpty(nickname)) {
            wechatBind = true;
            requireView().findViewById<TextView>(R.id.tv_wechat).setText(nickname);
            requireView().findViewById<TextView>(R.id.tv_wechat).setTextColor(ResUtils.getColor(R.color.color_999999));
        } else {
            wechatBind = false;
            requireView().findViewById<TextView>(R.id.tv_wechat).setText("去绑定");
            requireView().findViewById<TextView>(R.id.tv_wechat).setTextColor(ResUtils.getColor(R.color.color_3975f6));
        }
        // The click target is the whole WeChat row layout, not just the nickname text.
        requireView().findViewById<ConstraintLayout>(R.id.wechat_btn).setOnClickListener {
            if (wechatBind) {
                onUnbindWechat();
            } else {
                onBindWechat();
            }
        }
    }

    /**
     * Any stream composed with this transformer is ended when lifecycleSubject emits DESTROY.
     */
    private fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }

    fun showMsg(msg: String) {
        AHToastUtils.showToast(msg)
    }

    /**
     * 重新绑定手机号
     */
    private fun onResetPhoneNum(nationCode: String, phoneNum: String) {
        // The SMS goes to the currently bound number, and only on success does the verification
        // screen open for it.
        authModel.sendSmsToVerify(nationCode, phoneNum)
            .compose(bindToLifecycle())
            .doOnSubscribe(Consumer<Disposable?> {
                LoadingHelper.show()
            })
            .subscribe(object : BaseObserver<NetBaseBean<*>>() {
                override fun onNext(`object`: NetBaseBean<*>) {
                    LoadingHelper.cancel()
                    // the code checks the bound phone, then the new one is bound
                    VerificationCodeFragment.actionStart(_mActivity, nationCode, phoneNum, AuthMode.MODE_VERIFY, AuthOrigin.MODIFY_PHONE)
                }

                override fun onFinalError(e: Throwable) {
                    LoadingHelper.cancel()
                    showMsg("验证码发送失败")
                }

                // Shows the server's own message, while onFinalError shows a fixed failure text
                // instead.
                override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                    showMsg(error.responseMessage)
                    LoadingHelper.cancel()
                    return true
                }
            })
    }

    /**
     * Rebuilds the phone row whenever a child fragment returns a result, so a number changed in
     * the auth flow shows up here.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        buildPhone();
    }

    /**
     * 微信绑定
     */
    private fun onBindWechat() {
        SocialApi.getInstance()
            .doAuth(PlatformType.WECHAT, object : AbsSocialAuthListener() {
                override fun onSuccess(authEnum: AuthEnum?, vararg code: String) {
                    // The first code delivered by the WeChat auth callback is sent to the server
                    // to link the account.
                    authModel.wechatToBind(code[0])
                        .subscribe(object : BaseObserver<AuthResult>() {
                            override fun onNext(authResult: AuthResult) {
                                LoadingHelper.cancel()
                                // Stores the returned user info first, because buildWechat reads
                                // the nickname back from this manager.
                                com.brimemex.future.marble.manager.UserManager.getInstance().saveUserInfoNative(authResult.userInfo);
                                // Posted to the UI thread so the view updates run on the main
                                // thread, whatever thread the observer is called on.
                                _mActivity.runOnUiThread { // 更新界面
                                    buildWechat();
                                }
                                showMsg(ResUtils.getString(R.string.bindSuccess, AuthEnum.WECHAT.getName()))

                            }

                            // Shows the server's message and hides the loading indicator;
                            // onFinalError uses the fixed bind-failure string instead.
                            override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                                showMsg(error.responseMessage)
                                LoadingHelper.cancel()
                                return true
                            }

                            override fun onFinalError(e: Throwable) {
                                LoadingHelper.cancel()
                                showMsg(ResUtils.getString(R.string.bindFail, AuthEnum.WECHAT.getName()))
                            }
                        })
                }
            })
    }

    /**
     * 解绑定微信
     */
    private fun onUnbindWechat() {
        val normalDialog = NormalDialogHelper()
        // Asks for confirmation first; the left button is "no" and the right is "yes".
        normalDialog.showNormalDialog(context,
            ResUtils.getString(R.string.unbindOrNot, AuthEnum.WECHAT.getName()),
            ResUtils.getString(R.string.no),
            ResUtils.getColor(R.color.text_3),
            ResUtils.getString(R.string.yes),
            ResUtils.getColor(R.color.themecolor),
            object : NormalDialogHelper.OnDialogClickListener {
                override fun onDialogLeftClick() {
                    normalDialog.dismiss()
                }

                override fun onDialogRightClick() {
                    // Unbinding needs a fresh WeChat auth code too, so confirming runs the same
                    // SocialApi auth as binding.
                    SocialApi.getInstance()
                        .doAuth(PlatformType.WECHAT, object : AbsSocialAuthListener() {
                            override fun onSuccess(authEnum: AuthEnum?, vararg code: String) {
                                // The dialog stays open until WeChat auth succeeds; then it closes
                                // before the unbind request starts.
                                normalDialog.dismiss();
                                authModel.wechatToUnbind(code[0])
                                    .doOnSubscribe(Consumer<Disposable?> { LoadingHelper.show() })
                                    .subscribe(object : BaseObserver<AuthResult>() {
                                        override fun onNext(authResult: AuthResult) {
                                            LoadingHelper.cancel()
                                            com.brimemex.future.marble.manager.UserManager.getInstance()
                                                .saveUserInfoNative(authResult.getUserInfo())
                                            _mActivity.runOnUiThread {
                                                buildWechat();
                                            }
                                            showMsg(ResUtils.getString(R.string.unbindSuccess, AuthEnum.WECHAT.getName()))
                                        }

                                        override fun onCustomError(error: ExceptionHandle.ResponeThrowable): Boolean {
                                            showMsg(error.responseMessage)
                                            LoadingHelper.cancel()
                                            return true
                                        }

                                        override fun onFinalError(e: Throwable) {
                                            LoadingHelper.cancel()
                                            showMsg(ResUtils.getString(R.string.unbindFail, AuthEnum.WECHAT.getName()))
                                        }
                                    })
                            }
                        })
                }
            })
    }

    companion object {
        private const val REQUEST_BIND_CODE = 400
    }

    override fun onDestroyView() {
        // Emitting DESTROY before the parent call ends the SMS stream, so its callbacks no longer
        // reach this fragment's view.
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroyView()
    }

}

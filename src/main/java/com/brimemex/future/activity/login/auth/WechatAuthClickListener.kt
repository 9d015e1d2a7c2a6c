/*
 * On click, the listener asks SocialApi for WeChat authorization. On success, it sends the
 * returned code to the fragment's authModel. When the auth result arrives, the token is saved as a
 * cookie, the user is recorded as logged in, and the hosting activity finishes with RESULT_OK.
 */
package com.brimemex.future.activity.login.auth

import android.app.Activity
import android.view.View
import com.bratelor.dls.marble.basesdk.common.rx.BaseObserver
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.manager.UserManager
import com.brimemex.future.marble.moudle.allFuture.share.AbsSocialAuthListener
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.SocialApi
import com.brimemex.future.marble.moudle.auth.model.AuthEnum
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult

/**
 * The WeChat quick-auth item: WeChat's auth code signs the user in, like a checked SMS code.
 */
class WechatAuthClickListener(private val fragment: AuthFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        SocialApi.getInstance().doAuth(PlatformType.WECHAT, object : AbsSocialAuthListener() {
            override fun onSuccess(authEnum: AuthEnum?, vararg code: String) {
                // Only the first code of the vararg is sent to wechatToAuth.
                fragment.authModel.wechatToAuth(code[0]).subscribe(object : BaseObserver<AuthResult>() {
                    override fun onNext(t: AuthResult) {
                        AHCookieManager.getInstance().saveCookie(t.token)
                        UserManager.getInstance().newUserLogin(t.userInfo)
                        // The result is set before finish so that the calling screen receives
                        // RESULT_OK.
                        fragment.requireActivity().setResult(Activity.RESULT_OK)
                        fragment.requireActivity().finish()
                    }
                })
            }
        })
    }
}

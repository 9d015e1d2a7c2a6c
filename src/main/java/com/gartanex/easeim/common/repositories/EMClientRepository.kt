package com.gartanex.easeim.common.repositories

import com.gartanex.easeim.session.friend.FutureIMService
import com.gartanex.easeim.session.friend.bean.IMTokenRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The IM login, made after the app's login with the account the app's server gives.
 */
class EMClientRepository : SafeApiRequest() {

    /**
     * Logs in to the IM server with a token: pwd is one already (isTokenFlag), or the account's
     * password, for which the app's server issues a token first.
     */
    fun loginToServer(userName: String?, pwd: String?, isTokenFlag: Boolean) {
        if (userName.isNullOrEmpty() || pwd.isNullOrEmpty()) return
        MainScope().launch {
            val token = if (isTokenFlag) {
                pwd
            } else {
                val result = apiRequest {
                    RepositoryManager.getInstance().obtainRetrofitService(FutureIMService::class.java)
                        .requestToken(IMTokenRequest(userName, pwd))
                }
                if (result !is Result.Success) return@launch
                result.data.token
            }
            EMClient.getInstance().loginWithToken(userName, token, object : EMCallBack {
                override fun onSuccess() {}

                override fun onError(code: Int, error: String?) {
                    AHToastUtils.showToast(error)
                }

                override fun onProgress(progress: Int, status: String?) {}
            })
        }
    }
}

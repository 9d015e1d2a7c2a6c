/*
 * Loads a user's info through the UserInfoViewModel scoped to the given owner and reports the
 * outcome via callbacks. Observers are attached before the fetch starts. A loaded UserInfo is
 * saved through UserManager only when uid is non-null and is then handed to success. A load error
 * shows a toast and calls error.
 */
package com.brimemex.future.activity.login.auth.plug

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel

class AuthPlug(
    private val lifecycleOwner: LifecycleOwner,
    val uid: Long?,
    private val success: (UserInfo) -> Unit,
    private val error: () -> Unit
) {
    /**
     * The owner must also be a ViewModelStoreOwner, or this cast throws; plugs sharing an owner
     * share one view model and its LiveData.
     */
    private val userVm = ViewModelProvider(lifecycleOwner as ViewModelStoreOwner)
        .get(UserInfoViewModel::class.java)

    init {
        observeAuth()
        userVm.getUserInfo(uid)
    }

    private fun observeAuth() {
        userVm.userInfo.observe(lifecycleOwner, Observer<UserInfo> {
            if (uid != null) {
                UserManager.getInstance().saveUserInfoNative(it)
            }
            success(it)
        })
        userVm.loadError.observe(lifecycleOwner, Observer<String> {
            AHToastUtils.showToast(it)
            error()
        })
    }
}

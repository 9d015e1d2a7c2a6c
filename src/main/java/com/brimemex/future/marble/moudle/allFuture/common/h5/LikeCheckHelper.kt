package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.app.Activity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

/** Only a logged-in user may like; otherwise the like silently does nothing. */
object LikeCheckHelper {
    fun checkLike(activity: Activity, entrance: String?, callback: LikeCallback) {
        callback.onResult(UserManager.getInstance().isLogin)
    }
}

/*
 * Extensions that overwrite or increment the stored coin count, and run an action only when no
 * user is logged in.
 */
package com.brimemex.future.marble.moudle.allFuture.mine

fun UserManager.saveCoins(coins: Long) {
    getUserInfoNative()?.let {
        it.coins = coins
        saveUserInfoNative(it)
    }
}

fun UserManager.addCoins(addCoins: Long) {
    getUserInfoNative()?.let {
        // For example, 100 coins with addCoins of -30 stores 70.
        it.coins = it.coins + addCoins
        saveUserInfoNative(it)
    }
}

inline fun requireLogin(notLoginAction: () -> Unit) {
    if (!UserManager.getInstance().isLogin) {
        notLoginAction()
    }
}

/*
 * Two plain origin values, MODIFY_PHONE and NORMAL_AUTH, carrying no data.
 */
package com.brimemex.future.marble.moudle.allFuture.login.auth.plug

//修改手机号的来源
enum class AuthOrigin {
    MODIFY_PHONE, NORMAL_AUTH
}

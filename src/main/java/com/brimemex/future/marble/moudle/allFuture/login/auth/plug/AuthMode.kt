/*
 * Names three modes, MODE_AUTH, MODE_BIND and MODE_VERIFY, carrying no data.
 */
package com.brimemex.future.marble.moudle.allFuture.login.auth.plug

enum class AuthMode {
    MODE_AUTH, MODE_BIND,MODE_VERIFY
}

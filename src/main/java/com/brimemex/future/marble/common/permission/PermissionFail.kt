package com.brimemex.future.marble.common.permission

/**
 * A permission the user refused; neverAsk is true when the system will not ask again, so only the
 * app settings can grant it.
 */
data class PermissionFail(val permission: String, val neverAsk: Boolean)

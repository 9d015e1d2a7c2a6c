package com.gartanex.easeim.session.friend.bean

/**
 * Asks the server for an IM login token of the account.
 */
class IMTokenRequest(var username: String? = null, var password: String? = null)

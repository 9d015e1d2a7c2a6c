/*
 * The server's reply to an IM token request, holding the token.
 */
package com.gartanex.easeim.session.friend.bean

class IMTokenResult {
    var token: String? = null
}

package com.gartanex.easeim.session.friend.bean

/**
 * An IM user's profile: the IM user name with the app's nickname and avatar.
 */
class UserInfo {
    var imUid: String? = null
    var username: String? = null
    var avatar: String? = null
}

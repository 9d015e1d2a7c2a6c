package com.gartanex.easeim.session.friend.child.bean

import java.io.Serializable

/**
 * One group of a relations page and its users.
 */
class GroupUserList {
    var userList: List<UserListBean> = ArrayList()

    class UserListBean : Serializable {
        var id: Long = 0
        var username: String? = null
        var cover: Cover = Cover()
    }

    class Cover : Serializable {
        var url: String = ""
    }
}

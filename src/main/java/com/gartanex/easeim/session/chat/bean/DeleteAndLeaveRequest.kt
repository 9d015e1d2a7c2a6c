package com.gartanex.easeim.session.chat.bean

/**
 * Leaves a group (kicked false), or removes the members of memberList from it (kicked true).
 */
class DeleteAndLeaveRequest {
    var deviceId: String? = null
    var deviceType: String? = null
    var groupId: String? = null
    var kicked: Boolean = false
    var memberList: List<String> = ArrayList()
}

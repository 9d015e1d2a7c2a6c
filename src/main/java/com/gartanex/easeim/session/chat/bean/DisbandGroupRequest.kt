package com.gartanex.easeim.session.chat.bean

/**
 * Disbands a group; only its owner may.
 */
class DisbandGroupRequest {
    var deviceId: String? = null
    var deviceType: String? = null
    var groupId: String? = null
}

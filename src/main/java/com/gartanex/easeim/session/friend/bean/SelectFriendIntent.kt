/*
 * Pairs an action code, one of the three constants above, with a Serializable parameter map.
 */
package com.gartanex.easeim.session.friend.bean

import java.io.Serializable

const val ACTION_TYPE_SEND_ACT = 1
const val ACTION_TYPE_SEND_PIC = 2
const val ACTION_TYPE_SEND_GROUP_CARD = 3

data class SelectFriendIntent(
    var actionType: Int,
    var params: HashMap<String, out Any>,
) : Serializable

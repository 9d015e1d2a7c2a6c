package com.brimemex.future.marble.moudle.allFuture.home.tuition.bean

/**
 * One interest offered to a new user by role: its pictures (top, top right, content) and the tag
 * ids it stands for.
 */
class TuitionInterestInfo {
    var name: String = ""
    var topImage: Int = 0
    var topRightImage: Int = 0
    var contentImage: Int = 0
    var tagIds: List<Long> = emptyList()
}

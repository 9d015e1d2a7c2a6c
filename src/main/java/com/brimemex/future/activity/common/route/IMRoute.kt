/*
 * Opens a chat through EaseImHelper, with id naming the chat partner or group.
 */
package com.brimemex.future.activity.common.route

import com.gartanex.easeim.EaseImHelper
import com.brimemex.future.marble.common.base.ActivityStarter

class IMRoute(override val id: String, private val  type: String?) : AbstractRoute() {

    override fun start(starter: ActivityStarter) {
        // Only the exact type "single" opens a one-to-one chat; any other value, null included,
        // opens a group chat.
        if (type == "single") {
            EaseImHelper.chatWithSingle(starter.context, id)
        } else {
            EaseImHelper.chatWithGroup(starter.context, id)
        }
    }
}

/*
 * Singleton holding the current channel, null until assigned.
 */
package com.brimemex.future.marble.moudle.allFuture.common.manager

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel

object ChannelInfoManager {

    var currentChannel: Channel? = null
}

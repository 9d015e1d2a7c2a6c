/*
 * Holds the channel tiles for one banner page, which the grid binds as is.
 */
package com.brimemex.future.marble.moudle.allFuture.home.channel.bean

import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

data class ChannelBannerBean(
    val channelList: List<GoldenPositionBean>

)

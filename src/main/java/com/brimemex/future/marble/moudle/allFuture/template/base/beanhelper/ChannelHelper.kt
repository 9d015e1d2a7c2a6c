/*
 * Builds a new Channel for a channel code, with default feed and banner styles and the given URL
 * as the feed source.
 */
package com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo

/**
 * template 模块 ChannelHelper.kt
 */

// 生成 default Channel info
fun generateDefaultChannelInfo(channelCode: String, url: String): Channel {
    return Channel().also { channel ->
        channel.code = channelCode
        // feeds and banner are used directly without null checks, so a new Channel must already
        // hold both objects.
        channel.feeds.style = FeedInfo.FeedStyle()
        channel.feeds.source = url
        channel.banner.style = BannerInfo.BannerStyle()
    }
}

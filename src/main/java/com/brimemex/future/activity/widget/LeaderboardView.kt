package com.brimemex.future.activity.widget

/**
 * 榜单条：与全未来卡片上的是同一个控件
 */
typealias LeaderboardView = com.brimemex.future.marble.moudle.allFuture.template.widget.LeaderboardView

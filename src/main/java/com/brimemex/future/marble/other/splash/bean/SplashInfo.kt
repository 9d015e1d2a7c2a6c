package com.brimemex.future.marble.other.splash.bean

/**
 * 开屏配置：startTime..endTime（毫秒）内展示 imgUrl，倒计时 countDown 秒，点击打开 action。
 * showType 与本地记录的 shownTimes 决定是否再展示；id 与 timestamp 相同即为同一份配置。
 */
class SplashInfo {
    var id: Long = 0
    var imgUrl: String? = null
    var action: String? = null
    var countDown: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var showType: Int = 0
    var timestamp: Long = 0
    var shownTimes: Int = 0

    override fun equals(other: Any?): Boolean =
        other is SplashInfo && other.id == id && other.timestamp == timestamp

    override fun hashCode(): Int = (id * 31 + timestamp).hashCode()
}

package com.brimemex.future.marble.moudle.allFuture.report.bean

/**
 * A picture attached to a report: its uploaded key and the URL it is served from.
 */
class PictureInfo(val picKey: String, val url: String)

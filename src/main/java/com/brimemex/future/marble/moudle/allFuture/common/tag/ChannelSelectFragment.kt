package com.brimemex.future.marble.moudle.allFuture.common.tag

/**
 * Storage file name and key for the channel tag history.
 */
const val CHANNEL_TAG_HISTORY_FILE = "channel_tag_history"
const val CHANNEL_TAG_HISTORY_KEY = "channel_tag_history_key"

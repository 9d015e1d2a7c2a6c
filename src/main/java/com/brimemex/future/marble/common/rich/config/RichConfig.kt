package com.brimemex.future.marble.common.rich.config

import java.io.Serializable

/**
 * What the rich-text editor is opened for: richType 0 a new post, 1 a history-tree edit, 2 a
 * circle edit (circle data in args, as JSON). Serializable, so it travels in an intent.
 */
class RichConfig : Serializable {
    var richType = 0
    var partition: String? = null
    var partitionName: String? = null
    var topic: String? = null
    var topicId: String? = null
    var index: String? = null
    var postId: String? = null
    var args: String? = null
    var isReleaseNotNext = false
    var cacheKey: String? = null
    var isImageRemote = false

    /**
     * A post opened on a topic keeps that topic, so no other tag is offered.
     */
    fun isNotShowTag(): Boolean = !topicId.isNullOrEmpty()
}

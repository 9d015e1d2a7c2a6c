/*
 * Shows a mixed list of Notice messages. Each row's view type is chosen from its msgType string,
 * and binding is handed to the three registered providers.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider.NoticeCommentProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider.NoticeCommonProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider.NoticeLikeProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider.NoticeViewHolder
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice

class NoticeAdapter(data: MutableList<Notice>) :
    MultipleItemRvAdapter<Notice, NoticeViewHolder>(data) {

    init {
        // Runs in init, after the superclass constructor has received data, so it happens once per
        // adapter instance.
        finishInitialize()
    }

    /**
     * Returns 0 for comment messages, 2 for like messages and 4 for everything else. The eight
     * explicit 4 cases give the same result as else. For example, "LIKE_USER" gives 2,
     * "COMMENT_USER" gives 0, and a null or unknown msgType matches no string and gives 4.
     */
    override fun getViewType(t: Notice): Int {
        return when {
            t.msgType == "ACTIVITY_HIDDEN" -> 4
            t.msgType == "ACTIVITY_CHANGE" -> 4
            t.msgType == "USER_AUDIT" -> 4
            t.msgType == "GUESS" -> 4
            t.msgType == "COMMENT_DELETE" -> 4
            t.msgType == "ARTICLE_DELETE" -> 4
            t.msgType == "ACTIVITY_PASS" -> 4
            t.msgType == "ACTIVITY_REJECT" -> 4
            t.msgType == "COMMENT_CONTENT" || t.msgType == "COMMENT_USER" -> 0
            t.msgType == "LIKE_COMMENT" || t.msgType == "LIKE_USER" || t.msgType == "LIKE_CIRCLE" || t.msgType == "LIKE_ACTIVITY" ||
                    t.msgType == "LIKE_GUESS" || t.msgType == "LIKE_EXPERT" -> 2
            else -> 4
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(NoticeCommentProvider())
        mProviderDelegate.registerProvider(NoticeLikeProvider())
        mProviderDelegate.registerProvider(NoticeCommonProvider())
    }
}

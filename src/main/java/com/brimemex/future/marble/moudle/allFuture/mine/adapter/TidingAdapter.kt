/*
 * Shows a mixed feed of Tiding entries. Each newsType string is mapped to one of five view types,
 * and five providers (follow, comment, like, publish and guess) are registered to bind them.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingCommentProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingFollowProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingGuessProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingLikeProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingPublishProvider
import com.brimemex.future.marble.moudle.allFuture.mine.adapter.tidingprovider.TidingViewHolder
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding

class TidingAdapter(data: MutableList<Tiding>) :
    MultipleItemRvAdapter<Tiding, TidingViewHolder>(data) {

    init {
        // Runs in init, after the superclass constructor, once per adapter instance.
        finishInitialize()
    }

    /**
     * Follows map to 0, comments to 1, likes to 2, circle or expert publishes to 3, and bets and
     * guess likes to 4. PUBLISH_ACTIVITY sits with the likes at 2 rather than with the publishes
     * at 3. LIKE_GUESS goes to 4, not 2. Any other or null newsType falls back to 1.
     */
    override fun getViewType(t: Tiding): Int {
        return when {
            t.newsType == "FOLLOWING_USER" || t.newsType == "FOLLOWING_EXTRA" -> 0
            t.newsType == "COMMENT_ACTIVITY" || t.newsType == "COMMENT_CIRCLE" ||
                    t.newsType == "COMMENT_EXPERT" || t.newsType == "COMMENT_GUESS" -> 1
            t.newsType == "LIKE_CIRCLE" || t.newsType == "LIKE_EXPERT" || t.newsType == "LIKE_ACTIVITY" || t.newsType == "PUBLISH_ACTIVITY" -> 2
            t.newsType == "PUBLISH_CIRCLE" || t.newsType == "PUBLISH_EXPERT" -> 3
            t.newsType == "USER_BET" || t.newsType == "LIKE_GUESS" -> 4
            else -> 1
        }
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(TidingFollowProvider())
        mProviderDelegate.registerProvider(TidingCommentProvider())
        mProviderDelegate.registerProvider(TidingLikeProvider())
        mProviderDelegate.registerProvider(TidingPublishProvider())
        mProviderDelegate.registerProvider(TidingGuessProvider())
    }
}

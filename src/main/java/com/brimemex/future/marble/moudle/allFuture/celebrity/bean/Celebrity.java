/*
 * Adds whether the current user follows this celebrity to the fields it inherits from
 * RecommendTag.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;

/**
 * 名人：一个通用标签（id、名字、简介、头像、跳转），加上当前用户是否已关注
 */
public class Celebrity extends RecommendTag {
    /**
     * false until setHasFollowed is called.
     */
    private boolean hasFollowed;

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }
}

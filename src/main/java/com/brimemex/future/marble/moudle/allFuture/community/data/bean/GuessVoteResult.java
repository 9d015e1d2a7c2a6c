/*
 * Groups three values delivered together: a success flag, a coin count and a CommunityFeedItem
 * held as socialFeedInfoVO. Each has a plain getter and setter with no checks.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

public class GuessVoteResult {
    /**
     * Stored as a long, so counts above the int range still fit.
     */
    private long coinCount;
    private CommunityFeedItem socialFeedInfoVO;
    private boolean success;

    public long getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    public CommunityFeedItem getSocialFeedInfoVO() {
        return socialFeedInfoVO;
    }

    public void setSocialFeedInfoVO(CommunityFeedItem socialFeedInfoVO) {
        this.socialFeedInfoVO = socialFeedInfoVO;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

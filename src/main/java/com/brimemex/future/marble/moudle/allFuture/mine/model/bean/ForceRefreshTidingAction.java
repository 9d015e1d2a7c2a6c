/*
 * Wraps one SaveUserFollowingRequest in a public field that the constructor assigns and that stays
 * mutable.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

public class ForceRefreshTidingAction {
    public SaveUserFollowingRequest saveUserFollowingRequest;

    public ForceRefreshTidingAction(SaveUserFollowingRequest saveUserFollowingRequest) {
        this.saveUserFollowingRequest = saveUserFollowingRequest;
    }
}

/*
 * Carries a change to a circle: an action type (1 add, 2 delete) and the social id it concerns.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

public class CircleAction {
    /**
     * Action codes compared against actionType. They are plain static ints, so they are not
     * compile-time constants.
     */
    public static int CIRCLE_ACTION_ADD = 1;
    public static int CIRCLE_ACTION_DELETE = 2;

    private int actionType ;
    private Long socialId  ;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Long getSocialId() {
        return socialId;
    }

    public void setSocialId(Long socialId) {
        this.socialId = socialId;
    }
}

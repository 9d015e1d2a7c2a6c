package com.brimemex.future.marble.moudle.allFuture.common.event;

/**
 * Posted when the user acts on a feed item elsewhere ("like", "share", "comment", "follow"), so
 * lists showing it can update: actionToggle is the new on/off state, actionResult the new count.
 */
public class UserActionEvent {
    private long targetId;
    private String actionType;
    private boolean actionToggle;
    private int actionResult;
    private String targetType;

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isActionToggle() {
        return actionToggle;
    }

    public void setActionToggle(boolean actionToggle) {
        this.actionToggle = actionToggle;
    }

    public int getActionResult() {
        return actionResult;
    }

    public void setActionResult(int actionResult) {
        this.actionResult = actionResult;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}

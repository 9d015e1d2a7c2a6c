/*
 * The nested class carries a circle id and a joined flag, both fixed at construction and only
 * readable afterwards, with no null check on the id.
 */
package com.brimemex.future.marble.event;

public class CircleRefreshEvent {
    public static class UpdateCircleState {
        private boolean hasJoin;
        private String circleId;
        public UpdateCircleState(String circleId, boolean hasJoin) {
            this.circleId = circleId;
            this.hasJoin = hasJoin;
        }

        public boolean isHasJoin() {
            return hasJoin;
        }

        public String getCircleId() {
            return circleId;
        }
    }
}

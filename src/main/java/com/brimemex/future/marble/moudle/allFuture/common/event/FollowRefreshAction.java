/*
 * Carries an id and whether it is now followed. Both values are boxed, so either may be null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

public class FollowRefreshAction {
        private Long id;
        private Boolean hasFollowed ;

        /**
         * The constructor is the only way to build it, so both values are supplied on creation.
         */
        public FollowRefreshAction(Long id, Boolean hasFollowed) {
            this.id = id;
            this.hasFollowed = hasFollowed;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Boolean getHasFollowed() {
            return hasFollowed;
        }

        public void setHasFollowed(Boolean hasFollowed) {
            this.hasFollowed = hasFollowed;
        }
    }

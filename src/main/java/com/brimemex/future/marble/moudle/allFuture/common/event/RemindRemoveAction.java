/*
 * Wraps a single RemindRemoveObject, which stays null until setRemind is called.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject;

public class RemindRemoveAction {
        private RemindRemoveObject remind   ;

        public RemindRemoveObject getRemind() {
            return remind;
        }

        public void setRemind(RemindRemoveObject remind) {
            this.remind = remind;
        }
    }

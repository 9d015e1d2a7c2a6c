/*
 * Carries an age value and a list of student class names, set together through the second
 * constructor; the no-arg one leaves both null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

import java.util.List;

public class EventRefreshFilter {
        public EventRefreshFilter() {
        }

        public EventRefreshFilter(String age, List<String> studentClass) {
            this.age = age;
            this.studentClass = studentClass;
        }

        public String age;
        public List<String> studentClass;

}

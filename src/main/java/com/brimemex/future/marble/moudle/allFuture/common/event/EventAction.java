/*
 * Carries only a url string, set once through the constructor.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

public class EventAction {
    public String url;
    public EventAction(String url) {
        this.url = url;
    }
}

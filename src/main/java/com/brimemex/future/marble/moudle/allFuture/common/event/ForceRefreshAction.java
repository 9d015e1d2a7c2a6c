/*
 * Holds no data; the type alone is the signal.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

public class ForceRefreshAction {

    public ForceRefreshAction() { }

}

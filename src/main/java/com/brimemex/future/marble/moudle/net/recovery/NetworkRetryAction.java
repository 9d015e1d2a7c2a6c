/*
 * A callback interface with no state: implementers act in onNetworkAvailable and answer
 * retainWhenClear with a boolean.
 */
package com.brimemex.future.marble.moudle.net.recovery;

public interface NetworkRetryAction {

    void onNetworkAvailable();

    boolean retainWhenClear();
}

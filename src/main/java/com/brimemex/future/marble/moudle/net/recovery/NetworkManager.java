/*
 * A single process-wide queue of retry actions, created eagerly and reached through getInstance().
 * Both methods synchronize on that one instance, so adds and clears from different threads never
 * interleave. A clear is not a full reset: it asks each queued action whether it wants to stay.
 */
package com.brimemex.future.marble.moudle.net.recovery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 等网络恢复后重试的动作队列
 */
public class NetworkManager {

    private static final NetworkManager instance = new NetworkManager();

    private final List<NetworkRetryAction> retryQueue = new ArrayList<>();

    public static NetworkManager getInstance() {
        return instance;
    }

    public synchronized void addRetryAction(NetworkRetryAction action) {
        retryQueue.add(action);
    }

    /**
     * 移除队列中不要求保留（retainWhenClear 为 false）的动作
     */
    public synchronized void clearRetryQueue() {
        Iterator<NetworkRetryAction> iterator = retryQueue.iterator();
        while (iterator.hasNext()) {
            // retainWhenClear() is asked once per action per clear, and only actions answering
            // true remain, in their original order.
            if (!iterator.next().retainWhenClear()) {
                iterator.remove();
            }
        }
    }
}

package com.brimemex.future.marble.common.badge;

import java.util.List;
import java.util.Observer;

/**
 * Observer of badge counts: either of the listed types, or, when mTypeIntervalList is set, of
 * every type in those intervals. update receives a Message.
 */
public abstract class NObserver implements Observer {

    public int[] types;

    public List<BadgeNumberMode.BadgeNumberTypeInterval> mTypeIntervalList;
}

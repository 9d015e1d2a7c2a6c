package com.brimemex.future.marble.common.badge;

import java.util.Observable;

/**
 * The cached count of one type and the observers of that type.
 */
public class NCounter {

    public int mCounter;

    /**
     * Notifies its observers on every notifyObservers call.
     */
    public final Observable mObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    public NCounter(int counter) {
        mCounter = counter;
    }
}

/*
 * Keeps one shared instance holding three boolean event channels: "other", "user" and "all".
 * Callers attach an observer to a channel through a subscribe method, passing a LifecycleOwner.
 * Each dispatch method writes its own channel and then the "all" channel, so a subscriber to "all"
 * hears both kinds of dispatch.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.brimemex.future.marble.common.mvvm.EventLiveData;

public class FollowMessage {
    /**
     * Declared volatile so that the double-checked lock in getInstance hands other threads a fully
     * built object.
     */
    private static volatile FollowMessage instance;
    private EventLiveData<Boolean> otherEventLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> userEventLiveData = new EventLiveData<>();
    private EventLiveData<Boolean> allEventLiveData = new EventLiveData<>();

    private FollowMessage() {
    }

    public static FollowMessage getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FollowMessage.class) {
                if (instance == null) {
                    instance = new FollowMessage();
                }
            }
        }
        return instance;
    }

    public void subscribeOther(LifecycleOwner owner, Observer<Boolean> observer) {
        otherEventLiveData.observe(owner, observer);
    }

    public void subscribeUser(LifecycleOwner owner, Observer<Boolean> observer) {
        userEventLiveData.observe(owner, observer);
    }

    public void subscribeAll(LifecycleOwner owner, Observer<Boolean> observer) {
        allEventLiveData.observe(owner, observer);
    }

    public void dispatchOther(boolean message) {
        otherEventLiveData.setValue(message);
        // Written after the specific channel, so observers of the "all" channel also receive every
        // value sent through dispatchOther.
        allEventLiveData.setValue(message);
    }

    public void dispatchUser(boolean message) {
        userEventLiveData.setValue(message);
        // Same pairing as dispatchOther: each user event is sent on the user channel and then
        // repeated on the "all" channel.
        allEventLiveData.setValue(message);
    }
}

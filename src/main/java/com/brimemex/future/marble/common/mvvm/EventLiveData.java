/*
 * LiveData for one-shot events: an observer added with observe receives only values set after it
 * subscribes. Each observer is wrapped and registered with observeForever, so it also gets values
 * while its owner is stopped. The wrapper is also a lifecycle observer and unregisters the
 * observer once the owner is destroyed.
 */
package com.brimemex.future.marble.common.mvvm;

import androidx.annotation.MainThread;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventLiveData<T> extends DefaultLiveData<T> {
    /**
     * Keyed by the caller's observer; the wrapper is what the superclass and the lifecycle
     * actually hold.
     */
    private LinkedHashMap<Observer<? super T>, ObserverWrapper> map = new LinkedHashMap<>();

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        ObserverWrapper existingWrapper = map.get(observer);
        // Calling observe again with the same observer and owner does nothing; a different owner
        // throws.
        if (existingWrapper!=null){
            if (existingWrapper.owner!=(owner)){
                throw new IllegalArgumentException("observer cannot observe for different owner");
            }
        }else {
            ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
            map.put(observer, wrapper);
            owner.getLifecycle().addObserver(wrapper);
            /**
             * 为原始数据加事件处理
             */
            super.observeForever(wrapper);
            // observeForever dispatches any value already held to the wrapper right away.
            // initialized is still false at that point, so the stale value is dropped and only
            // later values reach the origin.
            wrapper.initialized = true;
        }
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        ObserverWrapper observerWrapper = map.remove(observer);
        if (observerWrapper != null) {
            observerWrapper.owner.getLifecycle().removeObserver(observerWrapper);
            super.removeObserver(observerWrapper);
        } else {
            // Observers not added through observe, such as those added with observeForever, go
            // straight to the superclass.
            super.removeObserver(observer);
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        Iterator<Map.Entry<Observer<? super T>, ObserverWrapper>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Observer<? super T>, ObserverWrapper> next = iterator.next();
            // Only wrappers that observe created for this owner are removed.
            if (next.getValue().owner == owner) {
                owner.getLifecycle().removeObserver(next.getValue());
                super.removeObserver(next.getValue());
                iterator.remove();
            }
        }
    }

    private class ObserverWrapper implements Observer<T>, GenericLifecycleObserver {
        private final LifecycleOwner owner;
        private final Observer<? super T> origin;
        // observer initialized or not. if true ,post event
        boolean initialized;

        ObserverWrapper(LifecycleOwner owner, Observer<? super T> origin) {
            this.owner = owner;
            this.origin = origin;
        }

        @Override
        public void onChanged(T t) {
            if (initialized){
                origin.onChanged(t);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Once the owner reaches DESTROYED, the origin is unregistered from both the lifecycle
            // and this LiveData.
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                EventLiveData.this.removeObserver(origin);
            }

        }
    }

    @MainThread
    @Override
    public void observeForever(Observer<? super T> observer) {
        ObserverWrapper wrapper = map.get(observer);
        // An observer already wrapped by observe cannot also be registered forever.
        if (wrapper != null) {
            throw new IllegalArgumentException("observer cannot observe for different owner");
        }
        super.observeForever(observer);
    }

}

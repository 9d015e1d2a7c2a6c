/*
 * Holds a list of paintings but delivers changes through three explicit callbacks instead of
 * setValue. A view model calls onListIncrease, onListRefresh or onListDecrease, and each call is
 * forwarded only when a ListChangedObserver is registered and at least one observer is active.
 * Only one observer is kept: registering another removes the previous one first.
 */
package com.brimemex.future.marble.AHcommon.Image;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Set;

public class AllPaintingsLiveData extends LiveData<List<Painting>> {
    /**
     * The single observer currently registered, kept so the next observe call can remove it before
     * adding the new one.
     */
    private Observer<? super List<Painting>> mObserver = null;
    /**
     * Non-null only when the last observe call passed a ListChangedObserver; the plain-Observer
     * overload clears it, so the list callbacks then reach nobody.
     */
    private ListChangedObserver listChangedObserver;

    @Override

    protected void onActive() {
        super.onActive();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }

    @Override
    protected void postValue(List<Painting> value) {
        super.postValue(value);
    }

    @Override
    protected void setValue(List<Painting> value) {
        super.setValue(value);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super List<Painting>> observer) {
        if(mObserver != null)
            super.removeObserver(mObserver);
        super.observe(owner, observer);
        listChangedObserver = null;
        mObserver = observer;
    }


    /**
     * Same replacement as the plain overload, but also keeps the observer as the target of the
     * three list callbacks.
     */
    public void observe(LifecycleOwner owner, ListChangedObserver<List<Painting>> observer) {
        if(mObserver != null)
            super.removeObserver(mObserver);
        super.observe(owner, observer);
        listChangedObserver = observer;
        mObserver = observer;
    }

    // list increase
    public void onListIncrease(List<Painting> paintings){
        if (listChangedObserver != null && hasActiveObservers()) {
            listChangedObserver.onListIncrease(paintings);
        }
    }

    public void onListRefresh(List<Painting> paintings, int total){
        if (listChangedObserver != null && hasActiveObservers()) {
            listChangedObserver.onListRefresh(paintings, total);
        }
    }

    public void onListDecrease( Set<Painting> dropingPaintingsSet){
        if (listChangedObserver != null && hasActiveObservers()) {
            listChangedObserver.onListDecrease(dropingPaintingsSet);
        }
    }

    /**
     * onChanged does nothing, so a setValue or postValue on this LiveData carries no data to a
     * subclass; only the three list callbacks do.
     */
    public static abstract class ListChangedObserver<T> implements Observer<T> {

        @Override
        public void onChanged(T t) {

        }

        public abstract void onListIncrease(List<Painting> paintings);

        public abstract void onListRefresh(List<Painting> paintings, int total);

        public abstract void onListDecrease( Set<Painting> dropingPaintingsSet);

    }
}

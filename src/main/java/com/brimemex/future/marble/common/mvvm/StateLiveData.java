/*
 * LiveData that carries a value plus two side channels: a loading flag and a SUCCESS, ERROR or
 * EMPTY state. The observe overload wires all three into one listener bound to the owner's
 * lifecycle. Every post method uses postValue, so it may be called from any thread.
 */
package com.brimemex.future.marble.common.mvvm;

import androidx.lifecycle.LifecycleOwner;

public class StateLiveData<T> extends DefaultLiveData<T> {

    private enum State {
        SUCCESS,
        ERROR,
        EMPTY
    }


    private DefaultLiveData<State> stateLiveData = new DefaultLiveData<>();
    /**
     * An EventLiveData, so a loading flag already set is not replayed on observe; the value and
     * the state are replayed as normal.
     */
    private EventLiveData<Boolean> loadingLiveData = new EventLiveData<>();

    public void postStartLoading() {
        // postValue coalesces, so a start and a stop posted before the main thread runs may reach
        // the listener as onLoadingStop only.
        loadingLiveData.postValue(true);
    }

    public void postStopLoading() {
        loadingLiveData.postValue(false);
    }

    public void postValueAndSuccess(T t) {
        stateLiveData.postValue(State.SUCCESS);
        postValue(t);
    }

    /**
     * Error and empty change only the state; the value keeps its last content.
     */
    public void postError() {
        stateLiveData.postValue(State.ERROR);
    }

    public void postEmpty() {
        stateLiveData.postValue(State.EMPTY);
    }

    public void observe(LifecycleOwner owner, ValueAndStateChangeListener<T> listener) {
        observe(owner,listener::onValueUpdate);
        loadingLiveData.observe(owner,isLoading -> {
            if (isLoading){
                listener.onLoadingStart();
            }else {
                listener.onLoadingStop();
            }
        });

        stateLiveData.observe(owner, state -> {
            switch (state) {
                case EMPTY:
                    listener.onEmpty();
                    break;
                case SUCCESS:
                    listener.onSuccess();
                    break;
                case ERROR:
                    listener.onError();
                    break;
            }
        });
    }


    public interface ValueAndStateChangeListener<T> {
        void onValueUpdate(T t);

        void onLoadingStart();

        void onLoadingStop();

        void onEmpty();

        void onSuccess();

        void onError();
    }
}

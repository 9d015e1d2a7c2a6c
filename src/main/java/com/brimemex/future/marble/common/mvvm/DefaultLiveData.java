/*
 * Makes LiveData's protected postValue and setValue public, so any holder can publish values;
 * behaviour is otherwise unchanged.
 */
package com.brimemex.future.marble.common.mvvm;

import androidx.lifecycle.LiveData;

/**
 * <ul>
 * <li>Description:</li>
 * <li>复写LiveData，公开postValue和setValue</li>
 * </ul>
 */
public class DefaultLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

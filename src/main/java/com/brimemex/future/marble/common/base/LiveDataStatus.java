package com.brimemex.future.marble.common.base;

/**
 * A status code posted through LiveData, for data of type T.
 */
public class LiveDataStatus<T> {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

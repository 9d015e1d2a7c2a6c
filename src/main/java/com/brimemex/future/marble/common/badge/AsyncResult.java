/*
 * Callback through which an asynchronous operation delivers its single typed result.
 */
package com.brimemex.future.marble.common.badge;

public interface AsyncResult<ResultType> {
    public void returnResult(ResultType result);
}

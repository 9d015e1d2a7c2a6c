/*
 * A single callback that is invoked to carry out a delete action.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

public interface DeleteListener {

    void deleteAction();

}

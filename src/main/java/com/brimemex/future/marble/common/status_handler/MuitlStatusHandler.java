/*
 * Keeps its own state through NoViewStatusHandler and passes each real state change on to a fixed
 * array of child handlers.
 */
package com.brimemex.future.marble.common.status_handler;

public class MuitlStatusHandler extends NoViewStatusHandler {
    private final StatusHandler[] handlers;
    public MuitlStatusHandler(StatusHandler... handlers) {
        // Passing fewer than two handlers, including none, throws IllegalArgumentException.
        if (handlers.length <= 1) {
            throw new IllegalArgumentException("必须有多于1个handler");
        }
        this.handlers = handlers;
    }

    @Override
    protected void moveToState(@status int oldStatus, @status int newStatus) {
        // super notifies this handler's listeners and stores newStatus first; each child is then
        // told in array order. A child built on NoViewStatusHandler that is already in newStatus
        // skips its own notification.
        super.moveToState(oldStatus, newStatus);
        if (oldStatus == newStatus) {
            return;
        }
        switch (newStatus) {
            case CONTENT:
                for (StatusHandler handler : handlers) {
                    handler.showContent();
                }
                break;
            case LOADING:
                for (StatusHandler handler : handlers) {
                    handler.loading();
                }
                break;
            case ERROR:
                for (StatusHandler handler : handlers) {
                    handler.error();
                }
                break;
            case EMPTY:
                for (StatusHandler handler : handlers) {
                    handler.empty();
                }
                break;
        }
    }
}

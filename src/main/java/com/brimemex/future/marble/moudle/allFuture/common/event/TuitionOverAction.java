package com.brimemex.future.marble.moudle.allFuture.common.event;

/**
 * Empty type; it holds no fields or methods.
 */
public class TuitionOverAction {

}

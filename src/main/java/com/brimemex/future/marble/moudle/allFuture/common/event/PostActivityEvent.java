/*
 * Empty type; it holds no fields.
 */
package com.brimemex.future.marble.moudle.allFuture.common.event;

public class PostActivityEvent {
}

/*
 * Empty class: no fields or methods, only Java's implicit default constructor.
 */
package com.brimemex.future.marble.event;

public class FavorEvent {
}

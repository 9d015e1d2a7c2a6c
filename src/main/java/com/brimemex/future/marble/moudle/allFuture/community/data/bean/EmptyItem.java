/*
 * Marker ICommunityItem with no fields or behaviour.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

public class EmptyItem implements ICommunityItem {
}

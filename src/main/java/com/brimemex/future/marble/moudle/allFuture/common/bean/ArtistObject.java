package com.brimemex.future.marble.moudle.allFuture.common.bean;

/**
 * An artist node.
 */
public class ArtistObject extends NodeObject {
}

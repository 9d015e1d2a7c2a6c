package com.brimemex.future.marble.moudle.user.bean;

/**
 * A province of the bundled area list (assets/area_simple.json).
 */
public class Address {
}

package com.brimemex.future.marble.moudle.webview.model.bean;

/**
 * The detail information an H5 page hands to the native side, as parsed by WebFragment and posted
 * in WebEvent.H5DetailInfoGot.
 */
public class H5DetailInfo {
}

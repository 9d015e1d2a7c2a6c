package com.brimemex.future.activity.common.bean;

/**
 * A member of a site's related members; its fields are not read by the app.
 */
public class SimpleUserInfo {
}

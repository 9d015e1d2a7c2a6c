package com.brimemex.future.activity.common.bean;

/**
 * A role of a script (fiction); its fields are not read by the app.
 */
public class FictionRoleInfo {
}

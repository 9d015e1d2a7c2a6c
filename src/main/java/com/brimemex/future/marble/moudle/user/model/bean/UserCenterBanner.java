package com.brimemex.future.marble.moudle.user.model.bean;

/**
 * A banner of the user centre as the server returns it.
 */
public class UserCenterBanner {
}

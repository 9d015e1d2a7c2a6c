package com.brimemex.future.marble.moudle.user.model.bean;

/**
 * The user's message list as the server returns it.
 */
public class MessageBean {
}

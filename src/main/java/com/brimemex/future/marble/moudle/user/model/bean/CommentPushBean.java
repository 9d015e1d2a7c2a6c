package com.brimemex.future.marble.moudle.user.model.bean;

/**
 * A comment push the server answers for a comment id.
 */
public class CommentPushBean {
}

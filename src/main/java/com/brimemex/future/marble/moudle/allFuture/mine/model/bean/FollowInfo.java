package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.io.Serializable;

/**
 * 被关注对象的信息（Follow.followedInfo）；Follow 可序列化，所以它也是。
 */
public class FollowInfo implements Serializable {
}

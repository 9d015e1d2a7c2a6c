package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 点赞的用户（MineApi.getFavorUsers 的一项）。
 */
public class FavorUser {
}

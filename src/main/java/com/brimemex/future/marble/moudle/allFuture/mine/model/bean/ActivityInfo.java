package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 用户已发布的活动（MineApi.getPublishedActivity 的一项）。
 */
public class ActivityInfo {
}

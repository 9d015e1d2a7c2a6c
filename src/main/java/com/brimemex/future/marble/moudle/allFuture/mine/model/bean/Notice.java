package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 用户通知（MineApi.getNoticeList 的一项）。
 */
public class Notice {
}

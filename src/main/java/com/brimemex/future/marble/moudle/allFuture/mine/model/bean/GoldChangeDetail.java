package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 金币变动记录（MineApi.getChangeRecord 的一项）。
 */
public class GoldChangeDetail {
}

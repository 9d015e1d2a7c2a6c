package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 领取任务奖励的结果（MineApi.takeReward）。
 */
public class UserTaskReward {
}

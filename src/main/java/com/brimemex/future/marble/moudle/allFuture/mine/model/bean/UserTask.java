package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 任务列表（MineApi.getTaskList）。
 */
public class UserTask {
}

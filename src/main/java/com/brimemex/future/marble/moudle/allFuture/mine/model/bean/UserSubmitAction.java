package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 签到结果（MineApi.signIn）。
 */
public class UserSubmitAction {
}

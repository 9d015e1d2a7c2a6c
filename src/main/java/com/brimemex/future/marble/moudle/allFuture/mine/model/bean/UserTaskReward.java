/*
 * Holds an int amount and a long balance from a reward claim, with plain accessors and no link
 * computed between them.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 领取任务奖励的结果（MineApi.takeReward）：领到的金币数和领取后的余额。
 */
public class UserTaskReward {
    private int change;
    private long money;

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }
}

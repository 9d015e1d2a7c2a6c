/*
 * Holds a sign-in result: an int day count and two long gold amounts, with plain accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 签到结果（MineApi.signIn）：连续签到天数、得到的金币和签到后的余额。
 */
public class UserSubmitAction {
    private int signInTimes;
    /**
     * change and money are set independently: a change of 10 with money of 110 is kept as given,
     * and no sum is computed here.
     */
    private long change;
    private long money;

    public int getSignInTimes() {
        return signInTimes;
    }

    public void setSignInTimes(int signInTimes) {
        this.signInTimes = signInTimes;
    }

    public long getChange() {
        return change;
    }

    public void setChange(long change) {
        this.change = change;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }
}

/*
 * Holds one gold record's texts and two int amounts, set and read through plain accessors with no
 * checks.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

/**
 * 金币变动记录（MineApi.getChangeRecord 的一项）：原因、竞猜标题、时间、变动数和变动后的余额。
 */
public class GoldChangeDetail {
    private String title;
    private String guessTitle;
    /**
     * The time is kept as the string received; nothing here parses or formats it.
     */
    private String time;
    /**
     * change and money are separate ints that this class does not tie together: a change of 20
     * with money 80 is stored as given, and neither value is computed from the other.
     */
    private int change;
    private int money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGuessTitle() {
        return guessTitle;
    }

    public void setGuessTitle(String guessTitle) {
        this.guessTitle = guessTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}

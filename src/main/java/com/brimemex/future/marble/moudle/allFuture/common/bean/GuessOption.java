/*
 * A serializable holder for one option of a guess: its id, summary text, headcount, total bet
 * amount and the current user's bet, plus flags for whether it is the right option and whether it
 * is selected. It holds only getters and setters, with no logic or validation.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

public class GuessOption implements Serializable{
    /**
     * The int counters default to 0 when never set.
     */
    private int headcount;
    private long id;
    private String optionSummary;
    private boolean rightOption;
    private boolean selectOption;
    private int betAmount;
    /**
     * Kept apart from betAmount; nothing here ties the two amounts together or keeps either
     * non-negative.
     */
    private int userBetAmount;

    public int getHeadcount() {
        return headcount;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOptionSummary() {
        return optionSummary;
    }

    public void setOptionSummary(String optionSummary) {
        this.optionSummary = optionSummary;
    }

    public boolean isRightOption() {
        return rightOption;
    }

    public void setRightOption(boolean rightOption) {
        this.rightOption = rightOption;
    }

    public boolean isSelectOption() {
        return selectOption;
    }

    public void setSelectOption(boolean selectOption) {
        this.selectOption = selectOption;
    }

    public int getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    public int getUserBetAmount() {
        return userBetAmount;
    }

    public void setUserBetAmount(int userBetAmount) {
        this.userBetAmount = userBetAmount;
    }
}

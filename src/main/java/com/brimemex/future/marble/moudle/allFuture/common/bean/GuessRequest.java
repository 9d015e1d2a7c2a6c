/*
 * Carries one bet on a guess: the amount, the guess id, the chosen option's id and that option's
 * summary text. It is a plain holder with no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

public class GuessRequest {
    private int betAmount;
    private long guessId;
    /**
     * The option id and summary are set separately, so nothing here makes them describe the same
     * option.
     */
    private long guessOptionId;
    private String guessOptionSummary;

    public int getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    public long getGuessId() {
        return guessId;
    }

    public void setGuessId(long guessId) {
        this.guessId = guessId;
    }

    public long getGuessOptionId() {
        return guessOptionId;
    }

    public void setGuessOptionId(long guessOptionId) {
        this.guessOptionId = guessOptionId;
    }

    public String getGuessOptionSummary() {
        return guessOptionSummary;
    }

    public void setGuessOptionSummary(String guessOptionSummary) {
        this.guessOptionSummary = guessOptionSummary;
    }
}

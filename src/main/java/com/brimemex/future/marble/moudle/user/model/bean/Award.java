/*
 * Serializable, cloneable value holder for a user's level, experience and reward fields. equals
 * and hashCode both use all eight fields, so two awards with the same values are interchangeable
 * as map keys or in sets. clone gives a field-by-field copy.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

import java.io.Serializable;

public class Award implements Cloneable, Serializable{
    /**
     * Fixed serial version, so the serialized form stays compatible across builds only while this
     * value is unchanged.
     */
    private static final long serialVersionUID = 1705433785374732066L;

    private boolean available;
    private int level;
    private String levelName;
    private int exp;
    private int expMax;
    private int historyMoney;
    private int dailyRewardState;
    private int signIn;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExpMax() {
        return expMax;
    }

    public void setExpMax(int expMax) {
        this.expMax = expMax;
    }

    public int getHistoryMoney() {
        return historyMoney;
    }

    public void setHistoryMoney(int historyMoney) {
        this.historyMoney = historyMoney;
    }

    public int getDailyRewardState() {
        return dailyRewardState;
    }

    public void setDailyRewardState(int dailyRewardState) {
        this.dailyRewardState = dailyRewardState;
    }

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null and accepts subclasses of Award.
        if (!(o instanceof Award)) return false;

        Award award = (Award) o;

        // Null-safe comparison: two null levelNames count as equal, and a null never equals a
        // non-null name.
        if (getLevelName() != null ? !getLevelName().equals(award.getLevelName()) : award.getLevelName() != null)
            return false;
        if (getLevel() != award.getLevel()){
            return false;
        }
        if (getExp() != award.getExp()){
            return false;
        }
        if (getExpMax() != award.getExpMax()){
            return false;
        }
        if (getHistoryMoney() != award.getHistoryMoney()){
            return false;
        }
        if (getDailyRewardState() != award.getDailyRewardState()){
            return false;
        }
        if (isAvailable() != award.isAvailable()){
            return false;
        }
        if (getSignIn() != award.getSignIn()){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from levelName's hash (0 when null) and folds in each int field with multiplier
        // 31, then available as 1 or 0. These are the same fields equals compares, so equal awards
        // always get equal hashes.
        int result = getLevelName() != null ? getLevelName().hashCode() : 0;
        result = 31 * result + getLevel();
        result = 31 * result + getExp();
        result = 31 * result + getExpMax();
        result = 31 * result + getHistoryMoney();
        result = 31 * result + getDailyRewardState();
        result = 31 * result + getSignIn();
        result = 31 * result + (isAvailable() ? 1 : 0);
        return result;
    }

    @Override
    public Award clone() {
        try {
            // Object.clone copies every field value; all fields are primitives or String, so the
            // copy shares no mutable state with this award.
            return (Award)super.clone();
        } catch (Exception e) {
            // The catch prints the stack trace and returns null rather than throwing, so callers
            // receive null if cloning fails.
            e.printStackTrace();
            return null;
        }
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}

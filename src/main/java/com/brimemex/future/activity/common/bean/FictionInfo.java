/*
 * Holds one fiction entry: its cover, colors, difficulty, score, duration, people counts, tags and
 * role list. Each accessor just stores or returns its field, except getCover. getCover turns a
 * cover lacking an http prefix into an https one on every read, while the stored value stays as
 * set.
 */
package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;

import java.util.List;

public class FictionInfo {
    private String bgColor;
    /**
     * Primitive counts and scores read as 0, and flags as false, when never set, so a missing
     * value cannot be told apart from a real zero.
     */
    private int difficulty;
    private boolean hasAdded;
    private String cover;
    private List<FictionRoleInfo> roleInfoList;
    private String themeType;
    private String initialLetter;
    private String title;
    /**
     * The min and max counts for men, women and people are stored independently; no setter checks
     * that a minimum stays at or below its maximum.
     */
    private int maxOfMen;
    private int minOfWomen;
    private int minOfPeople;
    private long id;
    private int maxOfWomen;
    private int minOfMen;
    private int maxOfPeople;
    /**
     * tagIds and tags are separate lists, and setting one never updates the other.
     */
    private List<Long> tagIds;
    private List<TagInfo> tags;
    private int importance;
    private double score;
    private double duration;
    private BoardIntro boardAttribute;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public BoardIntro getBoardAttribute() {
        return boardAttribute;
    }

    public void setBoardAttribute(BoardIntro boardAttribute) {
        this.boardAttribute = boardAttribute;
    }

    public String getCover() {
        String cover = this.cover;
        if (cover != null) {
            if (!cover.toLowerCase().startsWith("http")) {
                cover = "https:" + cover;
            }
        }
        return cover;
    }

    /**
     * Stores the raw value; the https prefix is added only when reading through getCover.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public boolean isHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public int getMaxOfMen() {
        return maxOfMen;
    }

    public void setMaxOfMen(int maxOfMen) {
        this.maxOfMen = maxOfMen;
    }

    public int getMaxOfPeople() {
        return maxOfPeople;
    }

    public void setMaxOfPeople(int maxOfPeople) {
        this.maxOfPeople = maxOfPeople;
    }

    public int getMaxOfWomen() {
        return maxOfWomen;
    }

    public void setMaxOfWomen(int maxOfWomen) {
        this.maxOfWomen = maxOfWomen;
    }

    public int getMinOfMen() {
        return minOfMen;
    }

    public void setMinOfMen(int minOfMen) {
        this.minOfMen = minOfMen;
    }

    public int getMinOfPeople() {
        return minOfPeople;
    }

    public void setMinOfPeople(int minOfPeople) {
        this.minOfPeople = minOfPeople;
    }

    public int getMinOfWomen() {
        return minOfWomen;
    }

    public void setMinOfWomen(int minOfWomen) {
        this.minOfWomen = minOfWomen;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public void setTags(List<TagInfo> tags) {
        this.tags = tags;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May be null when never set. The getter returns the stored list itself, so changes made
     * through it affect this object.
     */
    public List<FictionRoleInfo> getRoleInfoList() {
        return roleInfoList;
    }

    public void setRoleInfoList(List<FictionRoleInfo> roleInfoList) {
        this.roleInfoList = roleInfoList;
    }
}

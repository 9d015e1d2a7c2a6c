/*
 * Mutable serializable bean describing one theme, with a board attribute and a list of tags held
 * as nested serializable beans. Every getter returns its field as stored, and every setter
 * overwrites it with no validation, copying or derived values. Fields therefore hold Java defaults
 * (0, false, null) until they are set.
 */
package com.brimemex.future.activity.publish.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a primitive, a String, a List or one of the two nested beans below. The whole
 * object graph stays Serializable as long as the list objects and their elements are.
 */
public class ThemeSugItem implements Serializable{

    private String bgColor;
    private BoardAttributeBean boardAttribute;
    private String cover;
    private int createBy;
    /**
     * Times are kept as raw strings, and this class never parses or compares them.
     */
    private String createTime;
    private int difficulty;
    /**
     * Stored as a long with no unit or range check, so a negative value is accepted as is.
     */
    private long duration;
    /**
     * Defaults to false. Its getter follows JavaBeans boolean naming, hence isHasAdded rather than
     * getHasAdded.
     */
    private boolean hasAdded;
    private int id;
    private int importance;
    /**
     * Any string is accepted here; nothing limits it to a single character or to letters.
     */
    private String initialLetter;
    /**
     * Each min and max count is stored on its own. Nothing here checks that a minimum is at most
     * its maximum, or that the men and women bounds fit within the people bounds.
     */
    private int maxOfMen;
    private int maxOfPeople;
    private int maxOfWomen;
    private int minOfMen;
    private int minOfPeople;
    private int minOfWomen;
    private int score;
    private String themeType;
    private String title;
    private int updateBy;
    private String updateTime;
    /**
     * The unbounded wildcard lets setTagIds take a list of any element type. Reads through
     * getTagIds only yield Object, so callers must cast each element.
     */
    private List<?> tagIds;
    /**
     * Holds TagsBean entries. A null list and an empty list are both possible, and this class does
     * not tell them apart.
     */
    private List<TagsBean> tags;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public BoardAttributeBean getBoardAttribute() {
        return boardAttribute;
    }

    public void setBoardAttribute(BoardAttributeBean boardAttribute) {
        this.boardAttribute = boardAttribute;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCreateBy() {
        return createBy;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isHasAdded() {
        return hasAdded;
    }

    public void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public int getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(int updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the same List instance that was set, so changes made through it also change this
     * object.
     */
    public List<?> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<?> tagIds) {
        this.tagIds = tagIds;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list reference directly, so later edits to that list show up here.
     */
    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Static nested class, so instances exist without an enclosing ThemeSugItem. It must be
     * Serializable for a non-null boardAttribute to be written with the outer object.
     */
    public static class BoardAttributeBean implements Serializable {

        private String action;
        /**
         * boardId and boardRanking read 0 when unset, so an unset ranking cannot be told from a
         * real 0.
         */
        private int boardId;
        private int boardRanking;
        private String boardTitle;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getBoardId() {
            return boardId;
        }

        public void setBoardId(int boardId) {
            this.boardId = boardId;
        }

        public int getBoardRanking() {
            return boardRanking;
        }

        public void setBoardRanking(int boardRanking) {
            this.boardRanking = boardRanking;
        }

        public String getBoardTitle() {
            return boardTitle;
        }

        public void setBoardTitle(String boardTitle) {
            this.boardTitle = boardTitle;
        }
    }

    /**
     * Each tag pairs an int id with a name. Being Serializable lets a tags list holding these be
     * written with the outer object.
     */
    public static class TagsBean implements Serializable{

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

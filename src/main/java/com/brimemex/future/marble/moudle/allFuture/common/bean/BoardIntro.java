/*
 * Carries the ranking board an item belongs to: its numeric id, its title, its position and an
 * action string, as plain serializable bean fields.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * Ranking board that an item is on.
 */
public class BoardIntro implements Serializable {
    private long boardId;
    private String boardTitle;
    /**
     * The ranking is held as text and is neither parsed nor compared here.
     */
    private String boardRanking;
    private String action;

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getBoardRanking() {
        return boardRanking;
    }

    public void setBoardRanking(String boardRanking) {
        this.boardRanking = boardRanking;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

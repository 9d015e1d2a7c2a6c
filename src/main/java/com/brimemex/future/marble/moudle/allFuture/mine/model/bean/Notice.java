/*
 * Holds one notice: its type and read status, a time string, the action for opening the sender,
 * the list of sending users and the message content, all through plain accessors.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.util.List;

/**
 * 用户通知（MineApi.getNoticeList 的一项）：msgType 说明是评论、点赞还是系统通知，userAvatarNamePojos 是发出它的用户，msgStatus 为 0 时未读。
 */
public class Notice {
    private String msgType;
    /**
     * An int with no range check; a status missing from the data reads as 0, so such a notice
     * counts as unread.
     */
    private int msgStatus;
    /**
     * The time is kept as the raw string received; nothing here parses it.
     */
    private String time;
    private String userInfoAction;
    /**
     * A list, so one notice can carry several senders; each is a FavorUser, reusing its id,
     * avatar, name and relation fields.
     */
    private List<FavorUser> userAvatarNamePojos;
    private MsgContent msgContent;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserInfoAction() {
        return userInfoAction;
    }

    public void setUserInfoAction(String userInfoAction) {
        this.userInfoAction = userInfoAction;
    }

    public List<FavorUser> getUserAvatarNamePojos() {
        return userAvatarNamePojos;
    }

    public void setUserAvatarNamePojos(List<FavorUser> userAvatarNamePojos) {
        this.userAvatarNamePojos = userAvatarNamePojos;
    }

    public MsgContent getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(MsgContent msgContent) {
        this.msgContent = msgContent;
    }
}

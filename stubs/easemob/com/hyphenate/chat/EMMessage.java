/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): a message, its type, content, sender and
 * receiver, time, read mark and send status. Written from the app's callers only.
 */
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;

import java.util.UUID;

/**
 * Holds a message's fields and settles its send status in finish. The status goes straight from
 * CREATE to SUCCESS or FAIL, and nothing here ever sets INPROGRESS; the real SDK marks a message
 * in progress while it is being sent.
 */
public class EMMessage {

    /**
     * Only three of the SDK's message types are here; the real enum also has voice, video,
     * location, file and command types, among others.
     */
    public enum Type { TXT, IMAGE, CUSTOM }

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private final Type type;
    private final Direct direct;
    private String msgId = UUID.randomUUID().toString();
    private EMMessageBody body;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private boolean unread;
    private Status status = Status.CREATE;
    private EMCallBack callback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.setBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.setBody(new EMImageMessageBody(imageUri, sendOriginalImage));
        message.setTo(to);
        return message;
    }

    /** The receiver's copy of a sent message, unread. */
    EMMessage copyFor(String receiver) {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.body = body;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.unread = true;
        copy.status = Status.SUCCESS;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public Status status() {
        return status;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    void finish(int code, String error) {
        status = code == 0 ? Status.SUCCESS : Status.FAIL;
        if (callback == null) return;
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }
}

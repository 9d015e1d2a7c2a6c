/*
 * Holds one page of notification messages: paging counters, a timestamp, and the list of entries
 * as ListBean objects. Both classes are plain Serializable beans whose getters and setters store
 * and return values as given, with no checks or conversions. Neither class declares a
 * serialVersionUID, so Java derives one from the class shape, and adding or removing fields
 * changes it.
 */
package com.brimemex.future.marble.moudle.user.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 通知消息
 */

public class NoticeBean implements Serializable{

    /**
     * page and size describe the current slice, while totalPages and totalElements describe the
     * whole result. Nothing here derives one from the others, so they agree only as far as the
     * values set.
     */
    private int page;
    private int size;
    private int totalPages;
    private int totalElements;
    /**
     * A long value kept as set; the class does not interpret it.
     */
    private long timestamp;
    /**
     * Null until set. getList returns this same list instance, so changes made through it show up
     * in this bean.
     */
    private List<ListBean> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so entries can be created without an outer NoticeBean instance. It is
     * Serializable so a NoticeBean holding a list of them can itself be serialized.
     */
    public static class ListBean implements Serializable{

        private String id;
        private String auditObjId;
        /**
         * Boolean field, so its accessor follows the bean "is" form: isCommentOrNot.
         */
        private boolean commentOrNot;
        private String itemName;
        private String modModule;
        private String operation;
        /**
         * int status, 0 when unset; auditLevel beside it is a String and is not tied to this
         * value.
         */
        private int auditStatus;
        private String auditLevel;
        private String rejectReason;
        /**
         * quality and score are typed Object, so whatever value is set is kept untyped and callers
         * must check and cast it themselves.
         */
        private Object quality;
        private Object score;
        /**
         * editTime and msgTime are Strings and are never parsed here.
         */
        private String editTime;
        private String title;
        private String externalLink;
        private String mainLink;
        private String msgTime;

        private String dstType;
        /**
         * dstUserId is an int while the other ids in this class are Strings, and it reads 0 when
         * unset.
         */
        private int dstUserId;
        private String dstUserName;
        private String msStatus;
        private String itemId;
        private String language;
        /**
         * Untyped like quality and score; getExtra returns it as stored.
         */
        private Object extra;
        /**
         * customMsg and customMsgMobile are independent Strings; setting one leaves the other
         * untouched.
         */
        private String customMsg;
        private String customMsgMobile;

        /**
         * type is a field of its own and is not linked to dstType or operation.
         */
        private String type;

        /**
         * icon and notificationName are Strings that were added apart from the fields above; they
         * start as null like the others.
         */
        private String icon;
        private String notificationName;

        public String getNotificationName() {
            return notificationName;
        }

        public void setNotificationName(String notificationName) {
            this.notificationName = notificationName;
        }

        public String getExternalLink() {
            return externalLink;
        }

        public void setExternalLink(String externalLink) {
            this.externalLink = externalLink;
        }

        public boolean isCommentOrNot() {
            return commentOrNot;
        }

        public void setCommentOrNot(boolean commentOrNot) {
            this.commentOrNot = commentOrNot;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(String msgTime) {
            this.msgTime = msgTime;
        }

        public String getDstType() {
            return dstType;
        }

        public void setDstType(String dstType) {
            this.dstType = dstType;
        }

        public int getDstUserId() {
            return dstUserId;
        }

        public void setDstUserId(int dstUserId) {
            this.dstUserId = dstUserId;
        }

        public String getDstUserName() {
            return dstUserName;
        }

        public void setDstUserName(String dstUserName) {
            this.dstUserName = dstUserName;
        }

        public String getMsStatus() {
            return msStatus;
        }

        public void setMsStatus(String msStatus) {
            this.msStatus = msStatus;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public String getCustomMsg() {
            return customMsg;
        }

        public void setCustomMsg(String customMsg) {
            this.customMsg = customMsg;
        }

        public String getCustomMsgMobile() {
            return customMsgMobile;
        }

        public void setCustomMsgMobile(String customMsgMobile) {
            this.customMsgMobile = customMsgMobile;
        }

        public String getMainLink() {
            return mainLink;
        }

        public void setMainLink(String mainLink) {
            this.mainLink = mainLink;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAuditObjId() {
            return auditObjId;
        }

        public void setAuditObjId(String auditObjId) {
            this.auditObjId = auditObjId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getModModule() {
            return modModule;
        }

        public void setModModule(String modModule) {
            this.modModule = modModule;
        }

        public String getOperation() {
            return operation;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getAuditLevel() {
            return auditLevel;
        }

        public void setAuditLevel(String auditLevel) {
            this.auditLevel = auditLevel;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(String rejectReason) {
            this.rejectReason = rejectReason;
        }

        public Object getQuality() {
            return quality;
        }

        public void setQuality(Object quality) {
            this.quality = quality;
        }

        public Object getScore() {
            return score;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public String getEditTime() {
            return editTime;
        }

        public void setEditTime(String editTime) {
            this.editTime = editTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

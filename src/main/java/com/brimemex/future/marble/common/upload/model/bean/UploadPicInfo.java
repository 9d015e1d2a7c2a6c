/*
 * Holds one picture queued for upload: a fixed identity (local path, entry id, upload type),
 * changing upload state (status, progress, server result) and the details the user filled in.
 * copyOtherInfo moves those details from one info to another, so an edited copy can pass them to
 * the info already in a list. equals and hashCode look only at path and entry id, so collections
 * see infos for the same file and entry as one, whatever their status or details.
 */
package com.brimemex.future.marble.common.upload.model.bean;

import java.io.Serializable;
import java.util.List;

import hirondelle.date4j.DateTime;

/**
 * 一张待上传的图片：本地路径、所属条目、上传状态与进度、服务端返回的文件名，以及用户填写的信息。
 * Two infos are equal when path and entry id are, so an edited copy replaces its original.
 */
public class UploadPicInfo implements Serializable {

    private final String path;
    private final String entryId;
    private final UploadType uploadType;
    /**
     * Every info starts at UPLOAD_INIT and changes only through setUploadStatus.
     */
    private UploadStatus uploadStatus = UploadStatus.UPLOAD_INIT;
    private int process;
    /**
     * Starts as an empty string, not null, until setUploadResult stores the server's result.
     */
    private String uploadResult = "";
    private String fileType;
    private String title;
    private String desc;
    private List<String> tags;
    private List<String> authors;
    private String location;
    private WorkTime time;

    public UploadPicInfo(String path, String entryId, UploadType uploadType) {
        // A null path becomes "", so equals and hashCode can call methods on path without a null
        // check.
        this.path = path == null ? "" : path;
        // entryId may stay null; equals and hashCode treat two null ids as equal.
        this.entryId = entryId;
        this.uploadType = uploadType;
    }

    /**
     * Takes over what the user filled in; path, status and upload result stay.
     */
    public void copyOtherInfo(UploadPicInfo other) {
        // The lists and WorkTime are assigned by reference, so after the copy both infos share the
        // same tag and author lists and time object.
        title = other.title;
        desc = other.desc;
        tags = other.tags;
        authors = other.authors;
        location = other.location;
        time = other.time;
    }

    public String getPath() {
        return path;
    }

    public String getEntryId() {
        return entryId;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getFileType() {
        return fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getAuthors() {
        return authors;
    }

    public String getLocation() {
        return location;
    }

    public WorkTime getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadPicInfo)) return false;
        UploadPicInfo other = (UploadPicInfo) o;
        // Path and entry id decide equality: two infos for "a.jpg" in entry "7" are equal even if
        // one is uploading and the other failed.
        return path.equals(other.path) && (entryId == null ? other.entryId == null : entryId.equals(other.entryId));
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same two fields: path "a" (hash 97) with a null entry id
        // gives 31 * 97 + 0 = 3007.
        return 31 * path.hashCode() + (entryId == null ? 0 : entryId.hashCode());
    }

    /**
     * 创作时间：起止日期，以及发送时写入的文字形式。
     */
    public static class WorkTime implements Serializable {
        /**
         * Dates are held as date4j DateTime values; the two strings carry the text form written
         * when the info is sent.
         */
        private DateTime startDate;
        private DateTime endDate;
        private String startTimeStr;
        private String endTimeStr;

        public DateTime getStartDate() {
            return startDate;
        }

        public DateTime getEndDate() {
            return endDate;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }
    }
}

/*
 * Holds the details of one uploaded picture as sent in an upload request: the server file name,
 * title, description, file size, width, height and tags. UploadPicMainParam carries a list of
 * these, and UploadPaintingParam extends it with extra info entries.
 */
package com.brimemex.future.marble.common.upload.model.bean;

import java.util.List;

/**
 * 一张已上传图片的信息：服务端文件名、标题、描述、大小、宽高、标签。
 */
public class UploadPicParam {
    private String fileName;
    private String title;
    private String desc;
    /**
     * Size, width and height are primitives, so they read 0 until set.
     */
    private long fileSize;
    private int width;
    private int height;
    private List<String> tags;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}

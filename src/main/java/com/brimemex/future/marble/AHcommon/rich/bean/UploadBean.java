package com.brimemex.future.marble.AHcommon.rich.bean;

/**
 * 待上传的一个图片/视频。uploadUrl is the local file to send; fileName receives the server URL.
 */
public class UploadBean {
    /**
     * Position of the entry in the editor's whole list.
     */
    public int index;
    public String uploadUrl;
    public int width;
    public int height;
    public int mediaType;
    public String fileName;

    public UploadBean(int index, String uploadUrl, int width, int height, int mediaType) {
        this.index = index;
        this.uploadUrl = uploadUrl;
        this.width = width;
        this.height = height;
        this.mediaType = mediaType;
    }
}

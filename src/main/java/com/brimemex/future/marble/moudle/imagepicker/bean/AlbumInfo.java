/*
 * Serializable album bean: an image id and two paths for one picture, the album's name, and the
 * list of PhotoInfo entries it holds.
 */
package com.brimemex.future.marble.moudle.imagepicker.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：名称、封面（第一张图）和其中的图片。
 */
public class AlbumInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    private String albumName;
    /**
     * Stored and returned as the same list object, null until set; PickerAlbumActivity adds it
     * whole into its grid list, where a null here would throw NullPointerException.
     */
    private List<PhotoInfo> list;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}

/*
 * Serializable holder for one entry of a media list: an int code in type plus three payload
 * fields, mediasBean, photoInfo and videoInfo. The class does not tie a code to the field that is
 * filled, so callers must set the type and the matching field together.
 */
package com.brimemex.future.activity.publish.bean;

import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;

import java.io.Serializable;

public class ImageVideoWrapper implements Serializable{

    // 图片：1， 视频：3，添加：0，远程图片：2
    public static final int TYPE_ADD = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_IMAGE_REMOTE = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Starts at 0, which equals TYPE_ADD, until setType is called.
     */
    private int type;

    private EventSaveParam.MediasBean mediasBean;

    private PhotoInfo photoInfo;

    /**
     * Typed as Object, so readers must cast it. Java serialization of the wrapper fails with
     * NotSerializableException unless the object stored here is itself Serializable.
     */
    private Object videoInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EventSaveParam.MediasBean getMediasBean() {
        return mediasBean;
    }

    public void setMediasBean(EventSaveParam.MediasBean mediasBean) {
        this.mediasBean = mediasBean;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public Object getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(Object videoInfo) {
        this.videoInfo = videoInfo;
    }
}

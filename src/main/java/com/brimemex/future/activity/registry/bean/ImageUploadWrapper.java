/*
 * Serializable holder for one image slot in a registration form. It is tagged by one of three int
 * codes in type, with either a local photoInfo or a FormDetail ImageFilesBean as payload. The
 * class does not tie a code to the field that is set.
 */
package com.brimemex.future.activity.registry.bean;

import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo;

import java.io.Serializable;

public class ImageUploadWrapper implements Serializable{

    /**
     *  图片：1， 添加：0， 远程：2
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_IMAGE_REMOTE = 2;

    /**
     * Defaults to 0, which equals TYPE_ADD, until setType is called.
     */
    private int type;

    private PhotoInfo photoInfo;

    private FormDetail.RegistrationContentBean.ImageFilesBean imageFilesBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public FormDetail.RegistrationContentBean.ImageFilesBean getImageFilesBean() {
        return imageFilesBean;
    }

    public void setImageFilesBean(FormDetail.RegistrationContentBean.ImageFilesBean imageFilesBean) {
        this.imageFilesBean = imageFilesBean;
    }
}

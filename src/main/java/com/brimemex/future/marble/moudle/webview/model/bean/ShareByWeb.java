/*
 * A serializable bundle of seven share fields that a web page supplies, so it can travel in an
 * Intent extra or a Bundle. Each field is a plain string with a getter and setter, null until set,
 * and none is checked or linked to another here.
 */
package com.brimemex.future.marble.moudle.webview.model.bean;

import java.io.Serializable;

/**
 * What a web page hands the app to share it (bridge registerShareData): title, description,
 * link, picture and the mini-program fields.
 */
public class ShareByWeb implements Serializable {
    private String title;
    private String desc;
    private String link;
    /**
     * Only the picture's address is held; whoever shares must load the image itself.
     */
    private String imgUrl;
    /**
     * The three mini-program fields are independent strings; the class does not require them to be
     * set together.
     */
    private String miniProgramId;
    private String miniProgramLink;
    private String miniProgramTitle;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getMiniProgramLink() {
        return miniProgramLink;
    }

    public void setMiniProgramLink(String miniProgramLink) {
        this.miniProgramLink = miniProgramLink;
    }

    public String getMiniProgramTitle() {
        return miniProgramTitle;
    }

    public void setMiniProgramTitle(String miniProgramTitle) {
        this.miniProgramTitle = miniProgramTitle;
    }
}

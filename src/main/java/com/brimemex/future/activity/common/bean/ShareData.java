/*
 * Holds the content for sharing something: a title, description, link and icon, plus a separate
 * id, link and title for a mini program. Every accessor stores or returns its field as given.
 */
package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

import java.io.Serializable;

/**
 * Because it implements Serializable, serializing an instance also needs the ImageObject in
 * shareIcon to be serializable, unless it is null.
 */
public class ShareData implements Serializable {

    /**
     * The mini program fields are independent of the plain share fields. Nothing falls back from
     * miniProgramShareTitle to shareTitle or the reverse, so callers must fill each set they use.
     */
    private String miniProgramId;
    private String miniProgramLink;
    private String miniProgramShareTitle;
    private String shareDesc;
    private ImageObject shareIcon;
    private String shareLink;
    private String shareTitle;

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

    public String getMiniProgramShareTitle() {
        return miniProgramShareTitle;
    }

    public void setMiniProgramShareTitle(String miniProgramShareTitle) {
        this.miniProgramShareTitle = miniProgramShareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public ImageObject getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(ImageObject shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

}

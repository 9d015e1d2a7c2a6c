/*
 * A serializable description of one media entry: its id, the posting user's name and avatar URL, a
 * type string, and an image or video object. The avatar getter adds a scheme to URLs that lack
 * one, and isImage() tests the type case-insensitively.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaInfo  implements Serializable {
    private int id;

    private String userName;

    private String userImgUrl;

    private String type;

    private ImageObject image;

    private VideoObject video;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        if (!TextUtils.isEmpty(userImgUrl) && !userImgUrl.startsWith("http")) {
            return "https:" + userImgUrl;
        }
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ImageObject getImage() {
        return image;
    }

    public void setImage(ImageObject image) {
        this.image = image;
    }

    public VideoObject getVideo() {
        return video;
    }

    public void setVideo(VideoObject video) {
        this.video = video;
    }

    public boolean isImage() {
        // type has to be set before this is called, because a null type throws
        // NullPointerException. "image" and "Image" both count as an image.
        return type.equalsIgnoreCase("IMAGE");
    }

}

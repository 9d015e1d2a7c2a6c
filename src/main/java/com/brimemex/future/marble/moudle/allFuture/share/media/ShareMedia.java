/*
 * Describes one piece of share content: a content kind plus the title, text, link, image,
 * thumbnail and WeChat mini program fields a share target may read. Instances are created by
 * chaining setters on the Builder returned by Type(...) and then calling build(); the constructor
 * copies the builder state. Every field stays mutable through setters afterwards. clone() gives a
 * shallow copy, so a copy shares its Bitmaps and its ShareThumb with the original.
 */
package com.brimemex.future.marble.moudle.allFuture.share.media;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * <pre>
 *     desc   :  分享内容基类
 * </pre>
 */
public class ShareMedia implements Cloneable {

    /**
     * Kind of share content. Nothing in this class checks that the filled-in fields fit the chosen
     * kind.
     */
    public enum TYPE {
        /**
         * 纯文本格式
         */
        TEXT,
        /**
         * 图片格式
         */
        IMAGE,
        /**
         * 音乐格式
         */
        MUSIC,
        /**
         * 视频格式
         */
        VIDEO,
        /**
         * 网页格式
         */
        WEB,
        /**
         * 小程序格式
         */
        MINI_PROGRAM
    }

    /**
     * 分享内容类型
     */
    private TYPE type;
    /**
     * 分享标题
     */
    private String title;

    /**
     * Has no default. It is null unless Builder.status() or setStatus() sets it.
     */
    private String status;

    /**
     * 分享描述
     */
    private String description;
    /**
     * 分享缩略图
     */
    private ShareThumb thumb;

    /**
     * The constructor never fills this field, because Builder has no matching field. Only
     * setThumbBitmap sets it, and it is independent of thumb.
     */
    private Bitmap thumbBitmap;

    /**
     * 远程分享缩略图链接
     */
    private String thumbUrl;

    /**
     * 本地分享图片或者在线图片
     */
    private Bitmap image;

    /**
     * 文章正文或者H5的网络链接
     */
    private String url;

    /**
     * 文字描述
     */
    private String text;

    /**
     * 微信小程序的页面路径
     */
    private String miniProgramPage;

    /**
     * 微信小程序的原始id
     */
    private String miniProgramId;

    /**
     * 微信小程序的标题
     */
    private String miniProgramTitle;

    /**
     * Copies every builder field except thumbBitmap. Bitmap and ShareThumb references are shared,
     * not duplicated, so two media built from one builder point at the same objects.
     */
    private ShareMedia(Builder builder) {
        type = builder.type;
        title = builder.title;
        description = builder.description;
        thumb = builder.thumb;
        thumbUrl = builder.thumbUrl;
        image = builder.image;
        text = builder.text;
        url = builder.url;
        status = builder.status;
        miniProgramPage = builder.miniProgramPage;
        miniProgramId = builder.miniProgramId;
        miniProgramTitle = builder.miniProgramTitle;
    }

    /**
     * Static entry point to the builder, e.g.
     * ShareMedia.Type(TYPE.WEB).title("t").url(link).build(); the type passed here is the only
     * value the Builder constructor requires.
     */
    public static Builder Type(TYPE type) {
        return new Builder(type);
    }

    public TYPE getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ShareThumb getThumb() {
        return thumb;
    }

    public void setThumb(ShareThumb thumb) {
        this.thumb = thumb;
    }

    public Bitmap getThumbBitmap() {
        return thumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        this.thumbBitmap = thumbBitmap;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMiniProgramPage() {
        return miniProgramPage;
    }

    public void setMiniProgramPage(String miniProgramPage) {
        this.miniProgramPage = miniProgramPage;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getMiniProgramTitle() {
        return miniProgramTitle;
    }

    public void setMiniProgramTitle(String miniProgramTitle) {
        this.miniProgramTitle = miniProgramTitle;
    }

    // 浅拷贝
    @Override
    public Object clone() {
        // Object.clone copies each field by reference. Setters on the copy leave the original
        // alone, but a change made through a shared ShareThumb, such as setUrl, shows in both.
        // Callers must cast the returned Object.
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }

        // Reached only if super.clone throws. Object.clone does not throw for a class that
        // implements Cloneable, as this one does.
        return null;
    }

    /**
     * 构建形式的建造者模式，方便分享内容的构建
     */
    public static class Builder {

        /**
         * 分享内容类型
         */
        private TYPE type;

        /**
         * 分享标题
         */
        private String title;

        /**
         * These fields mirror the ShareMedia fields. status and the three mini program fields get
         * no value in the constructor, so they stay null until set.
         */
        private String description;
        private ShareThumb thumb;
        private String thumbUrl;
        private Bitmap image;
        private String text;
        private String url;
        private String status;

        /**
         * 微信小程序的页面路径
         */
        private String miniProgramPage;

        /**
         * 微信小程序的原始id
         */
        private String miniProgramId;

        /**
         * 微信小程序的标题
         */
        private String miniProgramTitle;

        /**
         * title, description, thumbUrl and text start as empty strings, thumb and image start as
         * null, and url starts as a fixed site link. As a result a built media has non-null
         * strings for those four text fields even when their setters are never called.
         */
        public Builder(TYPE type) {
            this.type = type;
            this.title = "";
            this.description = "";
            this.thumb = null;
            this.thumbUrl = "";
            this.text = "";
            this.image = null;
            // This link is kept whenever url() is not called. Passing null to url() replaces it
            // with null.
            this.url = "https://www.sample-site.example";
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            // Null or empty input is stored as a single space, e.g. description("") gives " ". If
            // description() is never called, the field keeps the constructor's "", so the two
            // paths give different values.
            if (TextUtils.isEmpty(description)) {
                this.description = " ";
            } else {
                this.description = description;
            }
            return this;
        }

        /**
         * Wraps the bitmap with a null url and placeholder 0. All three thumb overloads write the
         * same field, so the last call wins.
         */
        public Builder thumb(Bitmap bitmap) {
            this.thumb = ShareThumb.make(bitmap);
            return this;
        }

        public Builder image(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Builds a remote thumbnail. placeholder is a drawable resource id that ShareThumb.build
         * shows when loading the url fails.
         */
        public Builder thumb(String url, int placeholder) {
            this.thumb = ShareThumb.make(url, placeholder);
            return this;
        }

        public Builder thumb(String url) {
            // Placeholder 0 makes ShareThumb.build switch to the default app logo.
            this.thumb = ShareThumb.make(url, 0);
            return this;
        }

        /**
         * Only sets the plain string field. It does not create or change the ShareThumb.
         */
        public Builder thumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder miniProgramPage(String miniProgramPage) {
            this.miniProgramPage = miniProgramPage;
            return this;
        }

        public Builder miniProgramId(String miniProgramId) {
            this.miniProgramId = miniProgramId;
            return this;
        }

        public Builder miniProgramTitle(String miniProgramTitle) {
            this.miniProgramTitle = miniProgramTitle;
            return this;
        }

        /**
         * Each call makes a new ShareMedia from the builder's current state, so one builder can
         * produce several media.
         */
        public ShareMedia build() {
            return new ShareMedia(this);
        }
    }
}

/*
 * Describes one item of the rich-text editor, either text or media. Text items carry source, style
 * and a hint; media items carry url, size, thumbnail, duration and local path. The media
 * constructors fill in a missing width or height from BitmapUtils.decodeBound on the url. The hint
 * is left out of serialization, and clone gives a shallow copy.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * EditorBean class 富文本编辑器的实体
 */

public class EditorBean implements Serializable, Cloneable {
    /**
     * 在帖子中的序号
     */
    public int orderIndex;
    /**
     * 编辑器type
     */
    public int type;
    /**
     * 编辑器内容
     */
    public String source;
    /**
     * 网络地址
     */
    public String url;

    /**
     * 图片宽度
     */
    public int width;

    /**
     * 图片高度
     */
    public int height;

    /**
     * 视频缩略图
     */
    public String thumb;

    /**
     * 视频时长
     */
    public long duration;

    /**
     * Because it is transient, hint is null after the bean is deserialized, so code reading it
     * afterwards must allow for null.
     */
    public transient EditSpannableString hint;//hint 不参与序列化

    /**
     * 媒体类型 图片还是视频
     */
    public int mediaType;
    /**
     * 是否用于显示的URL
     */
    public boolean isRemote;
    /**
     * 图片的本地路径
     */
    public String localPath;

    /**
     * 帖子标签
     */
    public List<PostTagBean> postTags;

    public EditorBean() {
    }

    public EditorBean(int type, String source, EditSpannableString hint) {
        this.type = type;
        this.source = source;
        this.hint = hint;
    }

    /**
     * Wraps the plain hint text so the field always holds an EditSpannableString.
     */
    public EditorBean(int type, String source, String hint) {
        this.type = type;
        this.source = source;
        this.hint = new EditSpannableString(hint);
    }

    public EditorBean(int type, String url, int width, int height) {
        this.type = type;
        this.url = url;
        // Both given sizes are kept only when both are non-zero. For example, width 300 with
        // height 0 discards the 300, and both sizes come from decodeBound(url), read as element 0
        // for width and element 1 for height.
        if (width != 0 && height != 0) {
            this.width = width;
            this.height = height;
        } else {
            int[] whArray = BitmapUtils.decodeBound(url);
            this.width = whArray[0];
            this.height = whArray[1];
        }
    }

    public EditorBean(int type, String url, int width, int height, int mediaType, boolean isRemote, String thumb, long duration, String localPath) {
        this.type = type;
        this.url = url;
        this.mediaType = mediaType;
        this.isRemote = isRemote;
        this.thumb = thumb;
        this.duration = duration;
        this.localPath = localPath;
        // Uses the same size rule as the four-argument constructor: if either dimension is zero,
        // both are replaced by decodeBound(url).
        if (width != 0 && height != 0) {
            this.width = width;
            this.height = height;
        } else {
            int[] whArray = BitmapUtils.decodeBound(url);
            this.width = whArray[0];
            this.height = whArray[1];
        }

    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Uses Java string concatenation, so a null source becomes the text "null" first. For example,
     * append("a") on a null source gives "nulla".
     */
    public void append(String extra) {
        this.source += extra;
    }

    /**
     * 当前的文字索引
     */
    public int curIndex;
    /**
     * 样式
     */
    public String style = "CONTENT";

    public void setSource(String source) {
        this.source = source;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Returns the int mediaType value, not a boolean.
     */
    public int isMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Creates the list lazily on first call, so this never returns null. Later calls return that
     * same list, which callers can add tags to.
     */
    public List<PostTagBean> getPostTags() {
        if (postTags == null) {
            postTags = new ArrayList<PostTagBean>();
        }
        return postTags;
    }

    /**
     * 当是图片或视频时，是否选中
     */
    public boolean isSelectedShow;

    /**
     * Object.clone copies fields shallowly, so the clone shares postTags, hint and the other
     * references with the original. The null return in the catch path cannot occur, because the
     * class implements Cloneable.
     */
    @Override
    public Object clone() {
        EditorBean o = null;
        try {
            o = (EditorBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}

/*
 * A bean with public mutable fields only. Which fields are filled depends on type; the rest stay
 * null or 0.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端返回的帖子内容的一段：type 为 TEXT、IMAGE 或 VIDEO。
 */
public class ContentItem implements Serializable {
    public String type;
    public String style;
    public String text;
    public String index;
    public String url;
    public int width;
    public int height;
    public String thumb;
    public long duration;
    public List<PostTagBean> postTags;
}

/*
 * Serializable holder for the display and identity fields of one followed item, written and read
 * through plain accessors. Display text, cover image and the ids used when unfollowing sit side by
 * side, and nothing here picks between them or checks them.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;

import java.io.Serializable;

/**
 * 被关注对象的信息（Follow.followedInfo）：频道、标签等，显示 name（没有时 shortName）、intro（没有时
 * extraRemark）和 cover；取消关注时把 id、commonTagId、module、moduleId 带回去。Follow 可序列化，所以它也是。
 */
public class FollowInfo implements Serializable {
    /**
     * A primitive long, so an id missing from the data reads as 0 rather than null; the same holds
     * for commonTagId and moduleId.
     */
    private long id;
    private String name;
    private String shortName;
    private String intro;
    private String extraRemark;
    /**
     * Because the class is Serializable, a non-null cover is written out with it, so whatever is
     * stored here must be serializable too or writing the object fails.
     */
    private ImageObject cover;
    private long commonTagId;
    /**
     * module and moduleId are held as separate values with no link checked between them; either
     * can be set without the other.
     */
    private String module;
    private long moduleId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExtraRemark() {
        return extraRemark;
    }

    public void setExtraRemark(String extraRemark) {
        this.extraRemark = extraRemark;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }
}

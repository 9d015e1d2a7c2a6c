/*
 * Data holder for one template tag: a tag id, a name, an important-only flag, a region flag, an
 * optional category id and a banner switch. It has no logic beyond getters and setters.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean;

import java.io.Serializable;

public class TemplateTag implements Serializable {
    /**
     * Primitive long that reads as 0 when unset, while CategoryBean holds its commonTagId as a
     * nullable Long. Converting between the two needs a null check.
     */
    private long commonTagId;
    private String name;
    private boolean onlyImportant;
    //是否分地区
    private boolean regionType;
    //全局分类数据筛选用
    private Long commonCategoryId;
    /**
     * Defaults to false. Nothing in this class links it to any banner data.
     */
    private boolean enableBanner;

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnlyImportant() {
        return onlyImportant;
    }

    public void setOnlyImportant(boolean onlyImportant) {
        this.onlyImportant = onlyImportant;
    }

    public boolean isRegionType() {
        return regionType;
    }

    public void setRegionType(boolean regionType) {
        this.regionType = regionType;
    }

    /**
     * May return null because the field is a boxed Long, so check it before unboxing.
     */
    public Long getCommonCategoryId() {
        return commonCategoryId;
    }

    public void setCommonCategoryId(Long commonCategoryId) {
        this.commonCategoryId = commonCategoryId;
    }

    public boolean isEnableBanner() {
        return enableBanner;
    }

    public void setEnableBanner(boolean enableBanner) {
        this.enableBanner = enableBanner;
    }
}

/*
 * Carries one channel entry for a list: ids, module, cover image, follow state and two counters,
 * plus an item type exposed through MultiItemEntity. Beyond plain accessors, it shortens the
 * counters into display strings and gives cover URLs without a scheme an https prefix.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity;

import java.text.DecimalFormat;

public class ChannelFeedBean implements MultiItemEntity {
    /**
     * Starts at 1 and changes only through setItemType; getItemType hands it to whatever consumes
     * MultiItemEntity.
     */
    private int mItemType = 1;

    @Override
    public int getItemType() {
        return mItemType;
    }

    private long id;
    private String name;
    private long moduleId;
    private String module;
    private CoverBean cover;
    private boolean hasFollowed;
    private long focusNum;
    private long discussNum;
    private int attentionType;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    private String action;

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

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public long getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(long focusNum) {
        this.focusNum = focusNum;
    }

    public long getDiscussNum() {
        return discussNum;
    }

    public void setDiscussNum(long discussNum) {
        this.discussNum = discussNum;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public long getCommonTagId() {
        return commonTagId;
    }

    public void setCommonTagId(long commonTagId) {
        this.commonTagId = commonTagId;
    }

    private long commonTagId;

    /**
     * Below 1000 the raw number is returned. Otherwise the count is scaled to thousands or
     * ten-thousands and formatted with "#.#", which keeps at most one decimal and drops a trailing
     * zero, and a unit character is appended.
     */
    public String getStringFocusNum(){
        if(focusNum < 1000){
            return Long.toString(focusNum);
        }
        DecimalFormat df = new DecimalFormat("#.#");
        // Rounding focusNum/100 picks the unit, so the thousands branch covers 1000 to 9949: 1234
        // gives round(12.34)=12 and shows "1.2", while 9950 gives round(99.5)=100 and falls
        // through.
        if(Math.round(focusNum / 100.0) < 100){
            return df.format((double)focusNum/1000) + "\u5343";
        }
        // Reached from 9950 up: 9950 shows "1" and 12000 shows "1.2". Negative counts never get
        // here because they take the first branch.
        return df.format((double)focusNum/10000) + "\u4e07";
    }

    /**
     * Uses a single threshold: below 10000 the raw number is returned, so 9999 stays "9999".
     * Otherwise the value is in ten-thousands with one optional decimal, so 25000 becomes "2.5"
     * plus the unit character.
     */
    public String getStringDiscussNum(){

        DecimalFormat df = new DecimalFormat("#.#");
        if(discussNum < 10000){
            return Long.toString(discussNum);
        }
        return df.format((double)discussNum/10000) + "\u4e07";
    }



    public static class CoverBean {

        private String url;

        private int width;

        private int height;

        public String getUrl() {
            if(url == null){
                return null;
            }
            else if(url.startsWith("http")){
                return url;
            }
            else{
                return "https:" + url;
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Replaces the default of 1 that getItemType reports.
     */
    public void setItemType(int itemType){
        mItemType = itemType;
    }
}

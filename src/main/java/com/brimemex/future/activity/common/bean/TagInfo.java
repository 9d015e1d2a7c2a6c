/*
 * Holds the description of one tag or site: names, region, location, cover and background images,
 * opening data, follow state, phones, related members and user ids. Every accessor stores or
 * returns its field as given, with no defaults or conversion. Unlike FictionInfo.getCover,
 * getCover here adds no https prefix.
 */
package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;

import java.util.List;

public class TagInfo {

    /**
     * An int here, while FeedRequest takes regionId as a Long, so it needs a cast to long before
     * it can be passed there.
     */
    private int regionId;
    private String regionNames;
    private String siteGps;
    private int sales;
    private String alias;
    /**
     * A String, unlike the numeric ids around it.
     */
    private String groupId;
    private String cover;
    /**
     * openingStatus and openingHours are separate fields; neither is derived from the other.
     */
    private boolean openingStatus;
    /**
     * followNum and hasFollowed are set independently, so code that changes the follow state must
     * update both to keep the count and the flag in step.
     */
    private int followNum;
    private OpeningHours openingHours;
    private boolean hasFollowed;
    private BoardIntro boardAttribute;
    private int regionCode;
    private RelatedMembers relatedMembers;
    /**
     * Primitive ids and counts read as 0 when never set, which cannot be told apart from a real
     * zero.
     */
    private long merchantId;
    private String businessType;
    /**
     * A long here but a String in FeedRequest, so building a request from a tag needs a conversion
     * such as String.valueOf.
     */
    private long cityAreaId;
    private String name;
    /**
     * tagId and id are two separate values with their own setters; nothing here ties them
     * together.
     */
    private long tagId;
    private long id;
    private String siteIntro;
    /**
     * Lists such as phones and siteUserIds are null until set. The getters return the stored list
     * itself, so changes made through it affect this object.
     */
    private List<String> phones;
    private String backgroundImg;
    private String siteDesc;
    private List<Long> siteUserIds;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public BoardIntro getBoardAttribute() {
        return boardAttribute;
    }

    public void setBoardAttribute(BoardIntro boardAttribute) {
        this.boardAttribute = boardAttribute;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public long getCityAreaId() {
        return cityAreaId;
    }

    public void setCityAreaId(long cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OpeningHours getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(OpeningHours openingHours) {
        this.openingHours = openingHours;
    }

    public boolean isOpeningStatus() {
        return openingStatus;
    }

    public void setOpeningStatus(boolean openingStatus) {
        this.openingStatus = openingStatus;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public int getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(int regionCode) {
        this.regionCode = regionCode;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionNames() {
        return regionNames;
    }

    public void setRegionNames(String regionNames) {
        this.regionNames = regionNames;
    }

    /**
     * May be null, so callers must check before reading its member list.
     */
    public RelatedMembers getRelatedMembers() {
        return relatedMembers;
    }

    public void setRelatedMembers(RelatedMembers relatedMembers) {
        this.relatedMembers = relatedMembers;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getSiteDesc() {
        return siteDesc;
    }

    public void setSiteDesc(String siteDesc) {
        this.siteDesc = siteDesc;
    }

    public String getSiteGps() {
        return siteGps;
    }

    public void setSiteGps(String siteGps) {
        this.siteGps = siteGps;
    }

    public String getSiteIntro() {
        return siteIntro;
    }

    public void setSiteIntro(String siteIntro) {
        this.siteIntro = siteIntro;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }


    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<Long> getSiteUserIds() {
        return siteUserIds;
    }

    public void setSiteUserIds(List<Long> siteUserIds) {
        this.siteUserIds = siteUserIds;
    }
}

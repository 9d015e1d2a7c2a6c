/*
 * Models one user's profile as fields with getters and setters, annotated for fastjson so that the
 * goldCoin key maps to the coins field. A few members compute rather than store: getAvatar
 * normalizes the link, firstIdentity picks one value from userIdentity by a fixed priority, clone
 * makes a shallow copy, and toString prints a subset of fields. The lists and the nested
 * MerchantInfo and Location objects are held by reference.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel inside Follow, which is also Serializable; Cloneable lets
 * Object.clone succeed in clone().
 */
public class UserInfo implements Serializable, Cloneable {

    private String avatar;
    /**
     * birthday, gender, phone, summary and username default to empty strings while avatar defaults
     * to null; getAvatar returns null in both cases because it uses TextUtils.isEmpty.
     */
    private String birthday = "";
    private long fansCount;
    private long followsCount;
    private String gender = "";
    private boolean hasFollowed;
    private long id;
    private String phone = "";
    private String summary = "";
    private long tidingsCount;
    private String username = "";
    @JSONField(name = "goldCoin")
    private long coins;

    private List<String> photos;

    private boolean profileInit;

    private boolean official;
    private String officialName;
    private String officialType;
    private List<Long> customServiceIds;

    private boolean talent;
    private List<String> talentNames;

    private List<String> userIdentity;
    private String feedbackAction;
    private String weixinName;
    private boolean officialAccountFollowed;
    private boolean infoEdited;
    /**
     * Starts at 1 rather than 0, so a freshly built instance reports 1 until something sets it.
     */
    private int wanmeiSyncState = 1;
    private boolean kol;
    private MerchantInfo merchantInfo;
    private Location geo;

    private String imUid;
    private String imPwd;

    public List<Long> getCustomServiceIds() {
        return customServiceIds;
    }

    public void setCustomServiceIds(List<Long> customServiceIds) {
        this.customServiceIds = customServiceIds;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public boolean isInfoEdited() {
        return infoEdited;
    }

    public void setInfoEdited(boolean infoEdited) {
        this.infoEdited = infoEdited;
    }

    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return null;
        }
        return avatar.startsWith("http") ? avatar : "https:" + avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(long followsCount) {
        this.followsCount = followsCount;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getTidingsCount() {
        return tidingsCount;
    }

    public void setTidingsCount(long tidingsCount) {
        this.tidingsCount = tidingsCount;
    }

    /**
     * getUserName and getUsername both return the same username field; setUsername is its only
     * setter.
     */
    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public boolean isProfileInit() {
        return profileInit;
    }

    public void setProfileInit(boolean profileInit) {
        this.profileInit = profileInit;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public String getOfficialName() {
        return officialName;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public String getOfficialType() {
        return officialType;
    }

    public void setOfficialType(String officialType) {
        this.officialType = officialType;
    }

    public boolean isTalent() {
        return talent;
    }

    public void setTalent(boolean talent) {
        this.talent = talent;
    }

    public List<String> getTalentNames() {
        return talentNames;
    }

    public void setTalentNames(List<String> talentNames) {
        this.talentNames = talentNames;
    }

    public String getFeedbackAction() {
        return feedbackAction;
    }

    public void setFeedbackAction(String feedbackAction) {
        this.feedbackAction = feedbackAction;
    }

    public List<String> getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(List<String> userIdentity) {
        this.userIdentity = userIdentity;
    }

    public boolean isOfficialAccountFollowed() {
        return officialAccountFollowed;
    }

    public void setOfficialAccountFollowed(boolean officialAccountFollowed) {
        this.officialAccountFollowed = officialAccountFollowed;
    }

    public String getUsername() {
        return username;
    }

    public int getWanmeiSyncState() {
        return wanmeiSyncState;
    }

    public void setWanmeiSyncState(int wanmeiSyncState) {
        this.wanmeiSyncState = wanmeiSyncState;
    }

    public boolean isKol() {
        return kol;
    }

    public void setKol(boolean kol) {
        this.kol = kol;
    }

    /**
     * Checks the identities in fixed priority order, PARENT, then STUDENT, then WORKER, whatever
     * their order in the list; for example ["WORKER","STUDENT"] gives "STUDENT". A null list, or
     * one holding none of the three, also yields "PARENT".
     */
    public String firstIdentity() {
        if (userIdentity != null) {
            if (userIdentity.contains("PARENT")) {
                return "PARENT";
            } else if (userIdentity.contains("STUDENT")) {
                return "STUDENT";
            } else if (userIdentity.contains("WORKER")) {
                return "WORKER";
            }
        }

        return "PARENT";
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public Location getGeo() {
        return geo;
    }

    public void setGeo(Location geo) {
        this.geo = geo;
    }

    public String getImUid() {
        return imUid;
    }

    public void setImUid(String imUid) {
        this.imUid = imUid;
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    @Override
    public UserInfo clone() {
        // Object.clone makes a shallow copy: primitives and strings are copied, but photos,
        // talentNames, userIdentity, customServiceIds, merchantInfo and geo stay shared with the
        // original. If cloning throws, the trace is printed and null is returned.
        UserInfo clone = null;
        try {
            clone = (UserInfo)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public String toString() {
        // Prints only the fields from avatar through username; coins, the lists, the official and
        // talent flags and the nested objects are left out, and gender is printed without quotes.
        return "UserInfo{" +
                "avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", fansCount=" + fansCount +
                ", followsCount=" + followsCount +
                ", gender=" + gender +
                ", hasFollowed=" + hasFollowed +
                ", id=" + id +
                ", phone='" + phone + '\'' +
                ", summary='" + summary + '\'' +
                ", tidingsCount=" + tidingsCount +
                ", userName='" + username + '\'' +
                '}';
    }
}

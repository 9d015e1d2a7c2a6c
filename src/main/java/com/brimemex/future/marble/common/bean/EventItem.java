/*
 * Holds one event as private fields, each with a plain getter and setter that stores and returns
 * the value as given, with no checks and no copies. Primitive fields read 0, 0.0 or false, and
 * object fields read null, until they are set. Java serialization carries the nested LatLon, Site,
 * EventTag and EventRelatedUserInfo values, and each of those is Serializable too. clone copies
 * every field by value, so the primitives separate between the copy and the original, while the
 * lists and nested objects stay shared.
 */
package com.brimemex.future.marble.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;
import java.io.Serializable;
import java.util.List;

/**
 * An event as feeds, search and the detail page carry it: what it is, where and when, who
 * published, is interested or registered (relatedLocationInfo), and the registration and group
 * state the cards show.
 */
public class EventItem implements Serializable, Cloneable {

    /**
     * A primitive long, so an item whose id was never set reads 0 rather than null.
     */
    private long id;
    private String title;
    private String eventType;
    private String eventTypeName;
    private String sourceType;
    private String coverUrl;
    /**
     * The start time is kept as text and no method here parses it, so its format is whatever text
     * was stored.
     */
    private String eventStartTime;
    /**
     * Defaults to false, so an item with no flag set reads as not online.
     */
    private boolean onlineFlag;
    private String address;
    /**
     * address and addressName are independent texts, as are cityAreaName and cityAreaId; no setter
     * keeps a name and its id in step.
     */
    private String addressName;
    private String cityAreaName;
    private long cityAreaId;
    /**
     * May be null, and a LatLon built from no point holds null coordinates, so both levels need a
     * check before the numbers are used.
     */
    private LatLon geo;
    /**
     * site and siteName are stored apart; setting one leaves the other unchanged, so the two can
     * disagree.
     */
    private Site site;
    private String siteName;
    private long merchantId;
    private long themeId;
    private long productId;
    private long robotId;
    /**
     * groupId is a String while the other ids are primitive longs, so an unset groupId reads null,
     * not 0.
     */
    private String groupId;
    /**
     * BoardIntro comes from the allFuture module; like the other nested objects, its reference is
     * shared with clones.
     */
    private BoardIntro board;
    /**
     * tags and relatedTags are two separate lists and either may be null. The getters return the
     * stored list itself, so adding to it changes this item and every clone of it.
     */
    private List<EventTag> tags;
    private List<EventTag> relatedTags;
    /**
     * One list holds entries of every relation type, so picking out one kind of entry means
     * filtering on each entry's type.
     */
    private List<EventRelatedUserInfo> relatedLocationInfo;
    /**
     * Public as well as reachable through isHasInterested and setHasInterested; both routes read
     * and write this one field.
     */
    public boolean hasInterested;
    private long registrationFormId;
    /**
     * Both registration ids are longs that read 0 when never set, which cannot be told apart from
     * an explicit 0.
     */
    private long userRegistrationId;
    /**
     * The status fields are plain text and are compared against nothing in this class, so any
     * value the source sends is kept.
     */
    private String userRegisterStatus;
    private String userRegisterSpecialStatus;
    private boolean onlySelfFlag;
    private String activeStatus;
    private String groupStatus;
    private String registrationStatus;
    /**
     * The capacity counts and registered counts are independent ints that default to 0. No method
     * here adds them up or keeps a registered count within its maximum.
     */
    private int minOfPeople;
    private int maxOfMen;
    private int maxOfWomen;
    private int maxOfSecret;
    private int registeredOnlineOfMen;
    private int registeredOnlineOfWomen;
    private int registeredOnlineOfSecret;
    private int registeredOfflineOfMen;
    private int registeredOfflineOfWomen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public boolean isOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(boolean onlineFlag) {
        this.onlineFlag = onlineFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getCityAreaName() {
        return cityAreaName;
    }

    public void setCityAreaName(String cityAreaName) {
        this.cityAreaName = cityAreaName;
    }

    public long getCityAreaId() {
        return cityAreaId;
    }

    public void setCityAreaId(long cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    public LatLon getGeo() {
        return geo;
    }

    public void setGeo(LatLon geo) {
        this.geo = geo;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public long getThemeId() {
        return themeId;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getRobotId() {
        return robotId;
    }

    public void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public BoardIntro getBoard() {
        return board;
    }

    public void setBoard(BoardIntro board) {
        this.board = board;
    }

    public List<EventTag> getTags() {
        return tags;
    }

    public void setTags(List<EventTag> tags) {
        this.tags = tags;
    }

    public List<EventTag> getRelatedTags() {
        return relatedTags;
    }

    public void setRelatedTags(List<EventTag> relatedTags) {
        this.relatedTags = relatedTags;
    }

    public List<EventRelatedUserInfo> getRelatedLocationInfo() {
        return relatedLocationInfo;
    }

    public void setRelatedLocationInfo(List<EventRelatedUserInfo> relatedLocationInfo) {
        this.relatedLocationInfo = relatedLocationInfo;
    }

    /**
     * With the is prefix, bean-style tools see a boolean property named hasInterested, which
     * matches the public field's name.
     */
    public boolean isHasInterested() {
        return hasInterested;
    }

    public void setHasInterested(boolean hasInterested) {
        this.hasInterested = hasInterested;
    }

    public long getRegistrationFormId() {
        return registrationFormId;
    }

    public void setRegistrationFormId(long registrationFormId) {
        this.registrationFormId = registrationFormId;
    }

    public long getUserRegistrationId() {
        return userRegistrationId;
    }

    public void setUserRegistrationId(long userRegistrationId) {
        this.userRegistrationId = userRegistrationId;
    }

    public String getUserRegisterStatus() {
        return userRegisterStatus;
    }

    public void setUserRegisterStatus(String userRegisterStatus) {
        this.userRegisterStatus = userRegisterStatus;
    }

    public String getUserRegisterSpecialStatus() {
        return userRegisterSpecialStatus;
    }

    public void setUserRegisterSpecialStatus(String userRegisterSpecialStatus) {
        this.userRegisterSpecialStatus = userRegisterSpecialStatus;
    }

    public boolean isOnlySelfFlag() {
        return onlySelfFlag;
    }

    public void setOnlySelfFlag(boolean onlySelfFlag) {
        this.onlySelfFlag = onlySelfFlag;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public int getMinOfPeople() {
        return minOfPeople;
    }

    public void setMinOfPeople(int minOfPeople) {
        this.minOfPeople = minOfPeople;
    }

    public int getMaxOfMen() {
        return maxOfMen;
    }

    public void setMaxOfMen(int maxOfMen) {
        this.maxOfMen = maxOfMen;
    }

    public int getMaxOfWomen() {
        return maxOfWomen;
    }

    public void setMaxOfWomen(int maxOfWomen) {
        this.maxOfWomen = maxOfWomen;
    }

    public int getMaxOfSecret() {
        return maxOfSecret;
    }

    public void setMaxOfSecret(int maxOfSecret) {
        this.maxOfSecret = maxOfSecret;
    }

    public int getRegisteredOnlineOfMen() {
        return registeredOnlineOfMen;
    }

    public void setRegisteredOnlineOfMen(int registeredOnlineOfMen) {
        this.registeredOnlineOfMen = registeredOnlineOfMen;
    }

    public int getRegisteredOnlineOfWomen() {
        return registeredOnlineOfWomen;
    }

    public void setRegisteredOnlineOfWomen(int registeredOnlineOfWomen) {
        this.registeredOnlineOfWomen = registeredOnlineOfWomen;
    }

    public int getRegisteredOnlineOfSecret() {
        return registeredOnlineOfSecret;
    }

    public void setRegisteredOnlineOfSecret(int registeredOnlineOfSecret) {
        this.registeredOnlineOfSecret = registeredOnlineOfSecret;
    }

    public int getRegisteredOfflineOfMen() {
        return registeredOfflineOfMen;
    }

    public void setRegisteredOfflineOfMen(int registeredOfflineOfMen) {
        this.registeredOfflineOfMen = registeredOfflineOfMen;
    }

    public int getRegisteredOfflineOfWomen() {
        return registeredOfflineOfWomen;
    }

    public void setRegisteredOfflineOfWomen(int registeredOfflineOfWomen) {
        this.registeredOfflineOfWomen = registeredOfflineOfWomen;
    }

    /**
     * Shallow: lists and nested objects are shared with the original.
     */
    @Override
    public EventItem clone() {
        // Object.clone copies the fields one by one. After copy.setMaxOfMen(5) the original keeps
        // its own value, but copy.getTags().add(tag) grows the original's list too.
        try {
            // The covariant return type spares callers a cast from Object.
            return (EventItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable; the AssertionError lets the
            // method keep its signature without a throws clause.
            throw new AssertionError(e);
        }
    }

    // The detail page's header colour, the event's end, its registration window and its price.
    private String bgColor;
    /**
     * The end time and the registration window are text like eventStartTime and are not compared
     * with it here, so an end before the start is accepted.
     */
    private String eventEndTime;
    private String registrationStartTime;
    private String registrationEndTime;
    /**
     * A binary double, so an amount like 0.1 is held only approximately; when unset it reads 0.0.
     */
    private double price;

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public String getRegistrationStartTime() {
        return registrationStartTime;
    }

    public void setRegistrationStartTime(String registrationStartTime) {
        this.registrationStartTime = registrationStartTime;
    }

    public String getRegistrationEndTime() {
        return registrationEndTime;
    }

    public void setRegistrationEndTime(String registrationEndTime) {
        this.registrationEndTime = registrationEndTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * The place an event is held at.
     */
    public static class Site implements Serializable {
        /**
         * Site is Serializable on its own, so it can travel inside an EventItem through Java
         * serialization; its phones list must then be a serializable List implementation.
         */
        private long id;
        private String name;
        private String address;
        private String cover;
        /**
         * phones may be null, and getPhones returns the stored list, not a copy.
         */
        private List<String> phones;
        /**
         * A Site shared after clone shows a change to this flag through both items.
         */
        private boolean hasFollowed;
        /**
         * A primitive long, so an unset commonTagId reads 0.
         */
        private long commonTagId;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public boolean isHasFollowed() {
            return hasFollowed;
        }

        public void setHasFollowed(boolean hasFollowed) {
            this.hasFollowed = hasFollowed;
        }

        public long getCommonTagId() {
            return commonTagId;
        }

        public void setCommonTagId(long commonTagId) {
            this.commonTagId = commonTagId;
        }
    }

}

/*
 * Carries an event's publish parameters, plus an optional CheckListener that learns whether the
 * form is complete. Six setters call check() after storing their value: title, event type, start
 * time, sign-up end time, online flag and address name. Every other setter only stores its value,
 * so changing those fields never notifies. check() recomputes the verdict from the current fields
 * and reports it even when nothing changed, so the listener may hear the same answer again. No
 * check runs while the listener is null.
 */
package com.brimemex.future.activity.publish.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An event as it is published (or its saved parameters read back to republish it). Setting a field that
 * the publish form requires tells the check listener whether the form is complete: a type, a title,
 * the start and sign-up end times, and a place unless the event is online.
 */
public class EventSaveParam implements Serializable {

    /**
     * The listener is transient, so a serialized copy comes back without one and its check() does
     * nothing until setOnCheckedListener is called again.
     */
    private transient CheckListener checkListener;

    private String title;
    private String eventType;
    private String sourceType;
    /**
     * The boxed ids and the price may be null when unset, while the primitive numbers default to
     * 0. check treats a time of 0 or less as not yet chosen.
     */
    private Long sourceId;
    private Integer themeId;
    private String coverUrl;
    private String summary;
    private long eventStartTime;
    private long eventEndTime;
    private long registrationStartTime;
    private long registrationEndTime;
    private long duration;
    private Double price;
    private int minOfPeople;
    private int maxOfMen;
    private int maxOfWomen;
    private int maxOfSecret;
    private int registeredOfflineOfMen;
    private int registeredOfflineOfWomen;
    private boolean onlineFlag;
    private String address;
    private String addressName;
    private Long siteId;
    private Long cityAreaId;
    private GeoBean geo;
    private List<Long> tagIds;
    private List<MediasBean> medias;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // The field is assigned before check() so the listener judges the new value, and every
        // checking setter keeps the same order.
        this.title = title;
        check();
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
        check();
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
        check();
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(long eventEndTime) {
        // The end time, like the sign-up start time, is not required, so this setter does not call
        // check.
        this.eventEndTime = eventEndTime;
    }

    public long getRegistrationStartTime() {
        return registrationStartTime;
    }

    public void setRegistrationStartTime(long registrationStartTime) {
        this.registrationStartTime = registrationStartTime;
    }

    public long getRegistrationEndTime() {
        return registrationEndTime;
    }

    public void setRegistrationEndTime(long registrationEndTime) {
        this.registrationEndTime = registrationEndTime;
        check();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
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

    public boolean isOnlineFlag() {
        return onlineFlag;
    }

    /**
     * Reads the same field as isOnlineFlag, so either accessor name yields one value.
     */
    public boolean getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(boolean onlineFlag) {
        this.onlineFlag = onlineFlag;
        // Turning the flag on can make the form complete without any address, and turning it off
        // makes addressName required again.
        check();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        // Only addressName counts for completeness, so setting address alone never notifies the
        // listener.
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
        check();
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public Long getCityAreaId() {
        return cityAreaId;
    }

    public void setCityAreaId(Long cityAreaId) {
        this.cityAreaId = cityAreaId;
    }

    public GeoBean getGeo() {
        return geo;
    }

    public void setGeo(GeoBean geo) {
        this.geo = geo;
    }

    public List<Long> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<Long> tagIds) {
        this.tagIds = tagIds;
    }

    public List<MediasBean> getMedias() {
        return medias;
    }

    public void setMedias(List<MediasBean> medias) {
        this.medias = medias;
    }

    /**
     * Does not run check itself, so the listener first hears from the next checking setter or an
     * explicit check() call.
     */
    public void setOnCheckedListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Tells the listener whether every required field is filled.
     */
    public void check() {
        if (checkListener != null) {
            // && binds tighter than ||, so the last part means online or a non-empty addressName.
            // Example: title "Run", a type set, start 1, sign-up end 1, offline and addressName
            // null give false; setOnlineFlag(true) then reports true. A title of spaces counts as
            // filled, since only isEmpty is tested.
            checkListener.onChecked(title != null && !title.isEmpty() && eventType != null && !eventType.isEmpty()
                    && eventStartTime > 0 && registrationEndTime > 0 && (onlineFlag || addressName != null && !addressName.isEmpty()));
        }
    }

    public interface CheckListener {
        void onChecked(boolean status);
    }

    /**
     * GeoBean is itself Serializable, so a geo point is written along with the event. lat and lon
     * default to 0.0 when never set.
     */
    public static class GeoBean implements Serializable {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }

    /**
     * A picture or video of the event: "IMAGE" or "VIDEO" and its URL.
     */
    public static class MediasBean implements Serializable {
        private String mediaType;
        private String mediaUrl;

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }
    }
}

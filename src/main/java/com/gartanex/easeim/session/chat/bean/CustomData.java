/*
 * A plain bean, with a getter and setter for each field, that JSON is read into and written from.
 * customType tells which one of activity, groupcard and location holds the payload. Groupcard and
 * Location are nested beans of the same kind. Location is Serializable, so it can be put in a
 * Bundle.
 */
package com.gartanex.easeim.session.chat.bean;

import com.brimemex.future.marble.common.bean.EventItem;

import java.io.Serializable;
import java.util.List;

/**
 * The payload of a custom chat message, kept as JSON under the body's "messageKey": an event card,
 * a group card or a location, as customType tells.
 */
public class CustomData {

    /**
     * The values customType takes: 1 means activity holds an EventItem, 2 means groupcard, 3 means
     * location.
     */
    public static final int ACTIVITY = 1;
    public static final int GROUPCARD = 2;
    public static final int LOCATION = 3;

    /**
     * Stays 0 when the JSON lacks it, and 0 matches none of the constants.
     */
    private int customType;
    private EventItem activity;
    private Groupcard groupcard;
    private Location location;

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public EventItem getActivity() {
        return activity;
    }

    public void setActivity(EventItem activity) {
        this.activity = activity;
    }

    public Groupcard getGroupcard() {
        return groupcard;
    }

    public void setGroupcard(Groupcard groupcard) {
        this.groupcard = groupcard;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * A group to join: its id, name and up to four member avatars.
     */
    public static class Groupcard {
        /**
         * The id of the group the card offers.
         */
        private String gid;
        private String groupName;
        private List<String> memberAvatars;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<String> getMemberAvatars() {
            return memberAvatars;
        }

        public void setMemberAvatars(List<String> memberAvatars) {
            this.memberAvatars = memberAvatars;
        }
    }

    /**
     * A place: its name, address, coordinates and the map's POI id.
     */
    public static class Location implements Serializable {
        private String title;
        private String desc;
        /**
         * Latitude and longitude are primitives and read 0.0 when absent, which cannot be told
         * apart from a real point at 0, 0.
         */
        private double latitude;
        private double longitude;
        private String poiId;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }
    }
}

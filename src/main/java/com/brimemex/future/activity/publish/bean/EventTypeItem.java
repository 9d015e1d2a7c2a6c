/*
 * Serializable data holder for one event type: a code, a display name and a list of nested tag
 * entries, each with a numeric id, a name and a selected flag. Both the outer and the nested class
 * implement Serializable, so a whole item, tags included, can go through standard Java
 * serialization, provided the list itself is serializable.
 */
package com.brimemex.future.activity.publish.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A type of event that can be published (its code and shown name) with the labels its publish page
 * offers.
 */
public class EventTypeItem implements Serializable {

    private String typeCode;
    private String showName;
    private List<PublishPageTagBean> publishPageTag;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public List<PublishPageTagBean> getPublishPageTag() {
        return publishPageTag;
    }

    public void setPublishPageTag(List<PublishPageTagBean> publishPageTag) {
        this.publishPageTag = publishPageTag;
    }

    public static class PublishPageTagBean implements Serializable {
        private long id;
        private String name;
        /**
         * Selection state is kept on the tag bean itself, so it travels with the item. It starts
         * as false.
         */
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

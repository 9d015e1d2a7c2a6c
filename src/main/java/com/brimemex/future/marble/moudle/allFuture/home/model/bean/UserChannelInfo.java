/*
 * Groups a user's channels into three lists: cancelled channels, the user's own channels and other
 * channels. Each list starts empty. Getters hand out the live list, so changes made through them
 * alter this object, and setters replace a list outright, including with null.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;

import java.util.ArrayList;

public class UserChannelInfo {

    /**
     * Empty at construction, so callers can iterate without a null check until a setter stores
     * null.
     */
    private ArrayList<Channel> cancelChannels = new ArrayList<>();
    private ArrayList<Channel> myChannels = new ArrayList<>();
    private ArrayList<Channel> otherChannels = new ArrayList<>();

    public ArrayList<Channel> getCancelChannels() {
        return cancelChannels;
    }

    public void setCancelChannels(ArrayList<Channel> cancelChannels) {
        this.cancelChannels = cancelChannels;
    }

    public ArrayList<Channel> getMyChannels() {
        return myChannels;
    }

    public void setMyChannels(ArrayList<Channel> myChannels) {
        this.myChannels = myChannels;
    }

    public ArrayList<Channel> getOtherChannels() {
        return otherChannels;
    }

    public void setOtherChannels(ArrayList<Channel> otherChannels) {
        this.otherChannels = otherChannels;
    }


}

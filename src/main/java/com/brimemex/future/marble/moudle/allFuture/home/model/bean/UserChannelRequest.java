/*
 * Request carrying the channel ids to keep and the channel ids to cancel, both as lists of boxed
 * Integer values.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import java.util.ArrayList;

public class UserChannelRequest {

    /**
     * Has no initializer, so both lists are null until their setters run.
     */
    private ArrayList<Integer> cancelChannelIds;

    public ArrayList<Integer> getCancelChannelIds() {
        return cancelChannelIds;
    }

    public void setCancelChannelIds(ArrayList<Integer> cancelChannelIds) {
        this.cancelChannelIds = cancelChannelIds;
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    private ArrayList<Integer> channelIds;
}

/*
 * Request listing channels to keep and channels to cancel as UserChannelRequestItem entries rather
 * than bare ids.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import java.util.List;

public class UserChannelRequestV2 {

    /**
     * Both lists start null. The setters store the list they receive as it is, with no copy and no
     * check.
     */
    private List<UserChannelRequestItem> cancelChannels;

    public List<UserChannelRequestItem> getCancelChannels() {
        return cancelChannels;
    }

    public void setCancelChannels(List<UserChannelRequestItem> cancelChannels) {
        this.cancelChannels = cancelChannels;
    }

    public List<UserChannelRequestItem> getChannels() {
        return channels;
    }

    public void setChannels(List<UserChannelRequestItem> channels) {
        this.channels = channels;
    }

    private List<UserChannelRequestItem> channels;
}

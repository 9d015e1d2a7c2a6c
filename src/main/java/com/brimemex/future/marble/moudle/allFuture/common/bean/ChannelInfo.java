/*
 * Pairs a channel's code with its name as two plain strings that stay null until set, with no
 * check here that the code is known.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A channel's code and name.
 */
public class ChannelInfo implements Serializable {
    private String channelCode;
    private String name;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

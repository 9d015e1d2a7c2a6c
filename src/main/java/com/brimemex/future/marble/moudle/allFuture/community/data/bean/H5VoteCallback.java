package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.VoteInfo;

/**
 * A vote made on a web page: the new vote info of the card whose id it carries.
 */
public class H5VoteCallback extends VoteInfo {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

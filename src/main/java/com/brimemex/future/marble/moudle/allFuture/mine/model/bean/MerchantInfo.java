/*
 * Serializable wrapper around a single long id; an id that was never set reads back as 0.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import java.io.Serializable;

/**
 * 商家用户的店铺，id 为店铺（商家节点）的 id
 */
public class MerchantInfo implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}

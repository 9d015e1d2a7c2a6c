/*
 * Plain Serializable bean: three fields, each null until set, with getters returning the stored
 * references unchanged.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverMedia;

import java.io.Serializable;

/**
 * An activity a feed card links to: its cover, name and action link.
 */
public class RelatedActivityInfo implements Serializable {
    /**
     * Serializing this object writes the cover along with it, so CoverMedia has to be serializable
     * as well.
     */
    private CoverMedia cover;
    private String name;
    private String action;

    public CoverMedia getCover() {
        return cover;
    }

    public void setCover(CoverMedia cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

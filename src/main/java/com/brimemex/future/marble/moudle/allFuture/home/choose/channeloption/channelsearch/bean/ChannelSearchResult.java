package com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean;

import java.util.List;

/**
 * A page of channels whose names match the search; when nothing matches, moreTags holds other
 * channels to show instead.
 */
public class ChannelSearchResult extends PageObject<ChannelFeedBean> {
    private List<ChannelFeedBean> moreTags;

    public List<ChannelFeedBean> getMoreTags() {
        return moreTags;
    }

    public void setMoreTags(List<ChannelFeedBean> moreTags) {
        this.moreTags = moreTags;
    }
}

/*
 * Same three-way grouping as UserChannelInfo, but with GoldenPositionBean entries and List-typed
 * fields, so setters accept any List implementation. Lists start empty, and each getter returns
 * the stored reference itself, so changes through it affect this object.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean;

import java.util.ArrayList;
import java.util.List;

public class UserChannelInfoV2 {

    /**
     * Created eagerly; after setCancelChannels(null) the getter returns null.
     */
    private List<GoldenPositionBean> cancelChannels = new ArrayList<>();
    private List<GoldenPositionBean> myChannels = new ArrayList<>();
    private List<GoldenPositionBean> otherChannels = new ArrayList<>();

    public List<GoldenPositionBean> getCancelChannels() {
        return cancelChannels;
    }

    public void setCancelChannels(List<GoldenPositionBean> cancelChannels) {
        this.cancelChannels = cancelChannels;
    }

    public List<GoldenPositionBean> getMyChannels() {
        return myChannels;
    }

    public void setMyChannels(List<GoldenPositionBean> myChannels) {
        this.myChannels = myChannels;
    }

    public List<GoldenPositionBean> getOtherChannels() {
        return otherChannels;
    }

    public void setOtherChannels(List<GoldenPositionBean> otherChannels) {
        this.otherChannels = otherChannels;
    }


}

/*
 * Holds a list of EntranceItem entries as an ICommunityItem, stored by reference as given through
 * a plain getter and setter.
 */
package com.brimemex.future.marble.moudle.allFuture.community.data.bean;

import java.util.List;

public class CircleBanners implements ICommunityItem {
    private List<EntranceItem> entrances;

    public List<EntranceItem> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<EntranceItem> entrances) {
        this.entrances = entrances;
    }
}

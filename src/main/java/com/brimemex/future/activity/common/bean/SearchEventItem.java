/*
 * Adds to an EventItem a map from a key to the match ranges to highlight in it. Because the class
 * is Serializable, serializing an instance succeeds only when that map and its MatchRange lists
 * can be serialized too.
 */
package com.brimemex.future.activity.common.bean;

import com.brimemex.future.marble.common.bean.EventItem;
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.MatchRange;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchEventItem extends EventItem implements Serializable {

    private Map<String,List<MatchRange>> highLightFragments;
    public Map<String, List<MatchRange>> getHighLightFragments() {
        return highLightFragments;
    }

    public void setHighLightFragments(Map<String, List<MatchRange>> highLightFragments) {
        this.highLightFragments = highLightFragments;
    }

}

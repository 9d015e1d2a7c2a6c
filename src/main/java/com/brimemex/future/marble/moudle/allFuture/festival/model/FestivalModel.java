/*
 * Serializes a FeedRequest into a fastjson JSON object and sends it through the channel API's
 * festival feed call, handing the response to the caller's NetResultDealer through the base
 * model's subscribe.
 */
package com.brimemex.future.marble.moudle.allFuture.festival.model;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

public class FestivalModel extends MyBaseModel {
    public void getFestivalFeed(FeedRequest request, final NetResultDealer netResultDealer) {
        Object jsonObject = JSONObject.toJSON(request);
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getFestivalFeedList(jsonObject), netResultDealer);
    }
}

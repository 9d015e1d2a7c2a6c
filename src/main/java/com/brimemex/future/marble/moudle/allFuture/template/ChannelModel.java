/*
 * Each method gets the ChannelAPI Retrofit service from mRepositoryManager and passes the request
 * to the inherited subscribe, together with the caller's result dealer. That dealer then receives
 * either the parsed response or an error message.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

public class ChannelModel extends MyBaseModel {

    public void getChannelFeed(String channelId, FeedRequest params, MyBaseModel.NetResultDealer resultDealer) {
        // The request bean is converted with fastjson into a JSON object, which is sent as the
        // request data.
        Object data = JSONObject.toJSON(params);
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getChannelFeed(channelId, data), resultDealer);
    }

    public void getCityBusinessAreas(int cityId, MyBaseModel.NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getCityBusinessArea(cityId), dealer);
    }

    public void getCategoryBoard(final long id, int cityId, MyBaseModel.NetResultDealer netResultDealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getCategoryBoard(id, cityId), netResultDealer);
    }
}

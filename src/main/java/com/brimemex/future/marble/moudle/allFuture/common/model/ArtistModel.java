/*
 * Sends follow and unfollow requests for an artist through the performance API, each with a JSON
 * body that holds only the artist id. Both use subscribeVoid, so the dealer gets onSuccess(null)
 * on success and the error message on failure.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

/**
 * 演出相关接口
 */
public class ArtistModel extends MyBaseModel {
    public void followArtist(int artistId, NetResultDealer dealer) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", artistId);
        subscribeVoid(
                mRepositoryManager.obtainRetrofitService(NetAPIs.PerformanceAPI.class).followArtist(jsonObject),
                dealer);
    }

    public void unFollowArtist(int artistId, NetResultDealer dealer) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", artistId);
        subscribeVoid(
                mRepositoryManager.obtainRetrofitService(NetAPIs.PerformanceAPI.class).unFollowArtist(jsonObject),
                dealer);
    }
}

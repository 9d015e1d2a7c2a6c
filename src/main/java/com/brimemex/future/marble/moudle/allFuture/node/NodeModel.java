/*
 * Network calls for node pages: following, artist and venue info, node and channel feeds, and team
 * players. Each method gets the NodeAPI Retrofit service from mRepositoryManager, calls one
 * endpoint and hands the result to the inherited subscribe or subscribeVoid together with the
 * caller's NetResultDealer, which receives the outcome.
 */
package com.brimemex.future.marble.moudle.allFuture.node;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeFeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest;

public class NodeModel extends MyBaseModel {
    public void followNode(SaveUserFollowingRequest request, NetResultDealer callback) {
        // The request bean is turned into a fastjson tree with toJSON before being sent;
        // unFollowNode and getChannelNodeFeed do the same.
        Object params = JSONObject.toJSON(request);
        // Uses subscribeVoid, as unFollowNode does, while the other calls use subscribe.
        subscribeVoid(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).followNode(params), callback);
    }

    public void unFollowNode(SaveUserFollowingRequest request, NetResultDealer callback) {
        Object params = JSONObject.toJSON(request);
        subscribeVoid(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).unFollowNode(params), callback);
    }

    public void getArtistInfo(long artistId, NetResultDealer callback) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).getArtistInfo(artistId), callback);
    }

    public void getVenueInfo(long venueId, NetResultDealer callback) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).getVenueInfo(venueId), callback);
    }


    public void getNodeFeed(String nodeId, NodeFeedRequest request, NetResultDealer callback) {
        // nodeId and the request object are passed to the service as given, without JSON
        // conversion.
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).getNodeFeed(nodeId, request), callback);
    }

    public void getChannelNodeFeed(FeedRequest request, NetResultDealer callback) {
        Object params = JSONObject.toJSON(request);
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).getChannelNodeFeed(params), callback);
    }

    public void getTeamPlayers(long teamId, NetResultDealer callback) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI.class).getTeamPlayers(teamId), callback);
    }

}

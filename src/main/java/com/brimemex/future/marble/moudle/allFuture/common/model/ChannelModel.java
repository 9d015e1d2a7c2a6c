/*
 * Wraps the channel API for feeds, channel lists, sub-channels, banners, artists and venues, in
 * two styles. The Observable methods apply the error, data-unwrapping and scheduler transformers
 * and return the chain without subscribing, so no request is sent until the caller subscribes. The
 * dealer methods pass the raw call to MyBaseModel.subscribe, which applies the same transformers,
 * subscribes at once and reports through NetResultDealer. Paged methods pass page and pageSize to
 * the server unchanged.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;

import io.reactivex.Observable;

import java.util.List;

/**
 * 频道相关请求
 */
public class ChannelModel extends MyBaseModel {

    public Observable<PageObject<Performance>> queryFeedList(String channelId, FeedRequest feedRequest) {
        // fastjson turns the request bean into a JSON tree that is sent as the body, while the
        // channel id travels as a separate argument.
        Object body = JSONObject.toJSON(feedRequest);
        // The order matters: server errors are mapped first, then the payload is unwrapped, then
        // the schedulers are applied.
        return mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getFeedList(channelId, body)
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    public Observable<List<Channel>> queryChannelList() {
        return mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getChannelList()
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * Same endpoint as the dealer overload below; this one leaves subscription and threading to
     * the caller.
     */
    public Observable<List<Banner>> getBanner(String scene) {
        return mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getBanner(scene)
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * The argument, named channelId here, fills the same getBanner parameter that the overload
     * above calls scene.
     */
    public void getBanner(String channelId, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getBanner(channelId), dealer);
    }

    /**
     * Same endpoint as queryChannelList, but the request starts immediately.
     */
    public void getChannels(NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getChannelList(), dealer);
    }

    /**
     * Lists the children of the given parent channel.
     */
    public void getSubChannels(String parentChannelId, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getSubChannelList(parentChannelId), dealer);
    }

    /**
     * Takes a long id, while the artist list calls below take an int.
     */
    public void getArtistInfo(long artistId, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getArtistInfo(artistId), dealer);
    }

    /**
     * Upcoming and past events come from separate endpoints that are paged the same way.
     */
    public void getArtistUpcomingList(int artistId, int page, int pageSize, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getArtistUpcomingList(artistId, page, pageSize), dealer);
    }

    public void getArtistHistoryList(int artistId, int page, int pageSize, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getArtistHistoryList(artistId, page, pageSize), dealer);
    }

    /**
     * The venue calls mirror the artist calls: details, then upcoming and past lists.
     */
    public void getVenueInfo(int venueId, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class).getVenueInfo(venueId), dealer);
    }

    public void getVenueUpcomingList(int venueId, int page, int pageSize, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class)
                .getVenueUpcomingList(venueId, page, pageSize), dealer);
    }

    public void getVenueHistoryList(int venueId, int page, int pageSize,
                                    NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class)
                .getVenueHistoryList(venueId, page, pageSize), dealer);
    }

    public void getChannelInfo(String cid, NetResultDealer dealer) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.ChannelAPI.class)
                .getChannelInfo(cid), dealer);
    }
}

/*
 * Declares the Retrofit service interfaces for one HTTP API, split into seven nested interfaces:
 * channel and feed pages, performance media and artist following, country, city, calendar and
 * search lookups, complaint reports, node details and feeds, reminders, and followed celebrities.
 * Each method only describes a request. A Retrofit instance turns an interface into an
 * implementation whose methods return RxJava Observables, and the request goes out when the
 * Observable is subscribed. Every response body is read as a NetBaseBean envelope around the typed
 * payload.
 */
package com.brimemex.future.marble.moudle.allFuture.common.net;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.brimemex.dls.marble.common.integration.BaseUrl;
import com.brimemex.dls.marble.common.integration.BaseUrls;
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ArtistObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.City;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CitySetResponse;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CountryListResult;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeFeedRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.NodeInfo;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRequest;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SearchArtist;
import com.brimemex.future.marble.moudle.allFuture.common.bean.SugCommon;
import com.brimemex.future.marble.moudle.allFuture.common.bean.VenueObject;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BusinessAreaDistrict;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBoardBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Has no state or members of its own and only groups the service interfaces.
 */
public class NetAPIs {

    /**
     * Maps each netType value, preview or release, to the base URL that the paths below resolve
     * against. All seven interfaces carry the same two entries, so changing a host means editing
     * each of them.
     */
    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface ChannelAPI {

        // The id is a long here, while the upcoming and history list calls take an int, so those
        // list calls only accept ids up to Integer.MAX_VALUE.
        @GET("/api/m/future/v1/n/figure/info")
        Observable<NetBaseBean<ArtistObject>> getArtistInfo(@Query("id") long id);

        // The page and size values go out unchanged as query parameters: id=7, p=2, size=20
        // becomes ?id=7&page=2&size=20. No page base is enforced here.
        @GET("/api/m/future/v1/n/figure/upcomingList")
        Observable<NetBaseBean<PageObject<Performance>>> getArtistUpcomingList(@Query("id") int id,
                                                                               @Query("page") int p,
                                                                               @Query("size") int size);

        @GET("/api/m/future/v1/n/figure/historyList")
        Observable<NetBaseBean<PageObject<Performance>>> getArtistHistoryList(@Query("id") int id,
                                                                              @Query("page") int p,
                                                                              @Query("size") int size);

        @GET("/api/m/future/v1/n/site/info")
        Observable<NetBaseBean<VenueObject>> getVenueInfo(@Query("id") int id);

        @GET("/api/m/future/v1/n/site/upcomingList")
        Observable<NetBaseBean<PageObject<Performance>>> getVenueUpcomingList(@Query("id") int id,
                                                                              @Query("page") int p,
                                                                              @Query("size") int size);

        @GET("/api/m/future/v1/n/site/historyList")
        Observable<NetBaseBean<PageObject<Performance>>> getVenueHistoryList(@Query("id") int id,
                                                                             @Query("page") int p,
                                                                             @Query("size") int size);

        // The stageId argument fills the {channelCode} path segment and Retrofit URL-encodes it; a
        // null value makes the call throw instead of building a URL.
        @GET("/api/m/future/{channelCode}/v1/n/board/list")
        Observable<NetBaseBean<List<Banner>>> getBanner(
                @Path("channelCode") String stageId);

        // The channel code picks the URL, and FeedRequest is serialized as the body by the
        // converter configured on the Retrofit instance.
        @POST("/api/m/future/{channelCode}/v1/n/activity/feed")
        Observable<NetBaseBean<PageObject<Performance>>> getChannelFeedList(@Path("channelCode") String stageId,
                                                                            @Body FeedRequest request);

        // No relative path is given, so the @Url argument supplies the whole endpoint, either
        // absolute or resolved against the base URL. The body is typed Object, so any serializable
        // value, such as a map, can be posted.
        @POST
        Observable<NetBaseBean<PageObject<FeedItem>>> getChannelFeed(@Url String url,
                                                                     @Body Object data);

        // Uses the same channel-scoped path pattern as getChannelFeedList but a different
        // endpoint, and takes an untyped Object body rather than FeedRequest.
        @POST("/api/m/future/{channelCode}/v1/n/feed")
        Observable<NetBaseBean<PageObject<Performance>>> getFeedList(@Path("channelCode") String stageId, @Body Object params);

        @GET("/api/m/future/v1/n/channel/list")
        Observable<NetBaseBean<List<Channel>>> getChannelList();

        @GET("/api/m/future/v1/n/channel/{channelCode}/basicInfo")
        Observable<NetBaseBean<ChannelInfo>> getChannelInfo(@Path("channelCode") String stageId);

        @GET("/api/m/future/v1/n/channel/{channelCode}/children")
        Observable<NetBaseBean<List<Channel>>> getSubChannelList(@Path("channelCode") String channel);

        // The city id is substituted into the last path segment instead of being sent as a query
        // parameter.
        @GET("api/m/future/v1/n/business/area/list/{cityId}")
        Observable<NetBaseBean<List<BusinessAreaDistrict>>> getCityBusinessArea(@Path("cityId") int cityId);

        // The three feeds below each take a single Object body and differ only in path and payload
        // type; the month variant returns a plain list with no PageObject paging wrapper.
        @POST("/api/m/future/festival/v1/n/feed")
        Observable<NetBaseBean<PageObject<FestivalBean>>> getFestivalFeedList(@Body Object city);

        @POST("/api/m/future/variety/v1/n/feed")
        Observable<NetBaseBean<PageObject<Performance>>> getVarietyShowFeedList(@Body Object city);

        @POST("/api/m/future/variety/v1/n/month/feed")
        Observable<NetBaseBean<List<Performance>>> getVarietyShowMonthFeedList(@Body Object city);

        // Sends categoryId as a long and regionId as an int, so (5, 10) requests
        // ?categoryId=5&regionId=10.
        @GET("/api/m/future/v1/n/board/main")
        Observable<NetBaseBean<CategoryBoardBean>> getCategoryBoard(@Query("categoryId") long id,
                                                    @Query("regionId") int regionId);
    }

    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface PerformanceAPI {

        // Returns media for one activity, paged by page and size like the artist and venue lists.
        @GET("/api/m/future/v1/n/media/list")
        Observable<NetBaseBean<PageObject<MediaInfo>>> getPerformanceMediaList(@Query("activityId") int activityId,
                                                                               @Query("page") int p,
                                                                               @Query("size") int size);

        // Follow and unfollow both send a fastjson JSONObject body and expect no payload, so
        // success can only be read from the NetBaseBean envelope.
        @POST("/api/m/future/v1/y/figure/follow")
        Observable<NetBaseBean<Void>> followArtist(@Body JSONObject params);

        @POST("/api/m/future/v1/y/figure/unFollow")
        Observable<NetBaseBean<Void>> unFollowArtist(@Body JSONObject params);

    }

    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface CommonAPI {

        @GET("/api/m/future/v1/n/country/list")
        Observable<NetBaseBean<CountryListResult>> getCountryList();

        @GET("/api/m/future/v1/n/city/list")
        Observable<NetBaseBean<CitySetResponse>> queryCityList();

        // Returns the calendar entries for a single year, passed as a plain int query parameter.
        @GET("/api/m/future/v1/n/calendar/list")
        Observable<NetBaseBean<List<CalendarItem>>> getCalendarInfo(@Query("year") int year);

        // Sends the coordinates as lat and lon together with a mode string; queryCityByIP calls
        // this same path with no parameters at all.
        @GET("/api/m/future/v1/n/city/query")
        Observable<NetBaseBean<City>> getLocation(
                @Query("mode") String mode,
                @Query("lat") double lat,
                @Query("lon") double lon);

        @GET("/api/m/future/v1/n/city/query")
        Observable<NetBaseBean<City>> queryCityByIP();

        @GET("/api/m/future/v1/n/city/recent/list")
        Observable<NetBaseBean<List<City>>> getRecentQueryCities();


        // Search suggestions use a different path prefix from the other calls but the same base
        // URL. The key is sent as query and the channel string is sent alongside it as channel.
        @GET("/api/m/search/allfuture/common/sug")
        Observable<NetBaseBean<PageObject<SugCommon>>> commonSug(@Query("query") String key,
                                                                 @Query("channel") String channel,
                                                                 @Query("page") int page,
                                                                 @Query("size") int size);

        // The parameter named channel is the value sent as query; this call sends no channel
        // parameter.
        @GET("/api/m/search/allfuture/figure/sug")
        Observable<NetBaseBean<PageObject<SearchArtist>>> searchArtist(@Query("query") String channel,
                                                                       @Query("page") int page,
                                                                       @Query("size") int size);
    }


    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface ReportAPI {

        // Whatever Object is passed is serialized as the JSON body, and only the envelope comes
        // back.
        @POST("/api/m/future/user/complaints/v1/y/save")
        Observable<NetBaseBean<Void>> saveComplaints(@Body Object map);
    }


    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface NodeAPI {

        // Has the same path and types as ChannelAPI.getArtistInfo, so either interface can load an
        // artist.
        @GET("/api/m/future/v1/n/figure/info")
        Observable<NetBaseBean<ArtistObject>> getArtistInfo(@Query("id") long id);


        @GET("/api/m/future/v1/n/figure/organization")
        Observable<NetBaseBean<List<NodeInfo>>> getTeamPlayers(
                @Query("organizationId") long organizationId);

        // Takes a long id, while ChannelAPI.getVenueInfo calls the same path with an int.
        @GET("/api/m/future/v1/n/site/info")
        Observable<NetBaseBean<VenueObject>> getVenueInfo(@Query("id") long id);

        // Following a node posts to a v2 save path, while unfollowing posts to the v1 figure
        // unFollow path that PerformanceAPI.unFollowArtist also uses.
        @POST("/api/m/future/v2/y/user/follow/save")
        Observable<NetBaseBean<Void>> followNode(@Body Object data);

        @POST("/api/m/future/v1/y/figure/unFollow")
        Observable<NetBaseBean<Void>> unFollowNode(@Body Object data);

        // The type string fills the path segment before feed, so one method serves the feed of
        // each node kind; NodeFeedRequest is sent as the JSON body.
        @POST("/api/m/future/w1/n/{type}/feed")
        Observable<NetBaseBean<PageObject<FeedItem>>> getNodeFeed(@Path("type") String type,
                                                                  @Body NodeFeedRequest data);

        // regionName1 is sent as regionName, and Retrofit leaves a null value out of the query
        // string.
        @GET("/api/m/future/v1/n/figure/list")
        Observable<NetBaseBean<PageObject<Celebrity>>> getArtistList(@Query("page") int page,
                                                                     @Query("size") int size,
                                                                     @Query("regionName") String regionName1);

        // Tag-scoped node feed on a fixed path; every selection criterion travels in the Object
        // body.
        @POST("/api/m/future/commonTag/v1/n/tag/feed")
        Observable<NetBaseBean<PageObject<FeedItem>>> getChannelNodeFeed(@Body Object body);
    }

    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface RemindAPI {

        // Only this call has a typed RemindRequest body. Save returns the list of saved RemindBean
        // items, and remove returns no payload.
        @POST("/api/m/future/v1/y/remind/list")
        Observable<NetBaseBean<PageObject<RemindBean>>> getRemindList(@Body RemindRequest data);

        @POST("/api/m/future/v1/y/remind/save")
        Observable<NetBaseBean<List<RemindBean>>> saveRemind(@Body Object data);

        @POST("/api/m/future/v1/y/remind/remove")
        Observable<NetBaseBean<Void>> removeRemind(@Body Object data);


    }

    @BaseUrls(
            {
                    @BaseUrl(netType = "preview", baseUrl = "https://preview.api.example"),
                    @BaseUrl(netType = "release", baseUrl = "https://api.example"),
            }
    )
    public interface CelebrityAPI {

        // Takes no parameters and no paging, so the followed list arrives as one plain List.
        @GET("/api/m/future/v1/y/figure/followed/list")
        Observable<NetBaseBean<List<Celebrity>>> getCelebrityList();

        // Unlike the search calls in CommonAPI, this one sends the search text as sugParam and is
        // paged by page and size.
        @GET("/api/m/future/v1/n/figure/sug")
        Observable<NetBaseBean<PageObject<Celebrity>>> searchCelebrityList(@Query("page") int page,
                                                                           @Query("size") int size,
                                                                           @Query("sugParam") String sugParam);


    }

}

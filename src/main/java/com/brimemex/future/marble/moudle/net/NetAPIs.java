/*
 * Groups the Retrofit service interfaces for the backend: login, user profile and messages, splash
 * config, image match search, upgrade check, image upload and list, push registration, and
 * agreement status. Most methods return an RxJava Observable wrapping NetBaseBean; a few return
 * RemoteCall from a custom call adapter. Paths that start with "/" replace any path in the
 * Retrofit base URL, and each {name} segment is filled from its @Path argument. getMessage and
 * getNotice post to the same URL and differ only in the bean the response is parsed into.
 */
package com.brimemex.future.marble.moudle.net;

import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter.KeepHTML;
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall;
import com.brimemex.dls.marble.common.net.retrofit.rxjavaCallAdapter.Retry;
import com.brimemex.future.marble.AHcommon.Image.ImageMatchResultRequest;
import com.brimemex.future.marble.AHcommon.Image.Painting;
import com.brimemex.future.marble.common.upload.model.bean.ImagesInfo;
import com.brimemex.future.marble.common.upload.model.bean.UploadPicMainParam;
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult;
import com.brimemex.future.marble.moudle.auth.model.bean.CheckSmsParam;
import com.brimemex.future.marble.moudle.auth.model.bean.SendSmsParam;
import com.brimemex.future.marble.moudle.auth.model.bean.WechatAuthParam;
import com.brimemex.future.marble.moudle.net.bean.MultiPage;
import com.brimemex.future.marble.moudle.user.model.bean.CommentPushBean;
import com.brimemex.future.marble.moudle.user.model.bean.GetMessageNoticeParam;
import com.brimemex.future.marble.moudle.user.model.bean.MessageBean;
import com.brimemex.future.marble.moudle.user.model.bean.NoticeBean;
import com.brimemex.future.marble.moudle.user.model.bean.ReadMessageBean;
import com.brimemex.future.marble.moudle.user.model.bean.UserCenterBanner;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfoSaveParam;
import com.brimemex.future.marble.other.protocol.bean.Protocol;
import com.brimemex.future.marble.other.splash.bean.SplashInfo;
import com.brimemex.future.marble.other.upgrade.model.bean.Upgrade;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds no state or methods of its own; the endpoints are declared by the nested interfaces.
 */
public class NetAPIs {

    /**
     * wechat and checkSms both return an AuthResult, sendsms returns no payload, and refresh sends
     * no body and returns a String payload.
     */
    public interface IAuthApiService {
        /**
         * 微信登录
         */
        @POST("/api/m/future/login/v1/n/weixin")
        Observable<NetBaseBean<AuthResult>> wechat(@Body WechatAuthParam param);

        /**
         * 发送验证码
         */
        @POST("/api/m/future/login/v1/n/sms/send")
        Observable<NetBaseBean<Void>> sendsms(@Body SendSmsParam param);

        /**
         * 验证验证码
         */
        @POST("/api/m/future/login/v1/n/sms/check")
        Observable<NetBaseBean<AuthResult>> checkSms(@Body CheckSmsParam param);

        /**
         * 刷新Token
         */
        @GET("/api/m/future/login/v1/refresh")
        Observable<NetBaseBean<String>> refresh();
    }

    /**
     * 用户信息接口
     */
    public interface IUserApiService {

        /**
         * 获取用户信息,重试一次
         */
        @Retry(count = 1)
        @GET("/api/m/auth/v2/y/profile/{language}")
        Observable<NetBaseBean<UserInfo>> getUserInfo(@Path("language") String language);


        /**
         * 保存用户信息
         */
        @POST("/api/m/auth/v1/y/profile/save")
        Observable<NetBaseBean<String>> saveUserInfo(@Body UserInfoSaveParam param);

        /**
         * 获取消息
         */
        @KeepHTML
        @POST("/api/m/message/v5/get")
        Observable<NetBaseBean<MessageBean>> getMessage(@Body GetMessageNoticeParam param);

        /**
         * 获取通知
         */
        @KeepHTML
        @POST("/api/m/message/v5/get")
        Observable<NetBaseBean<NoticeBean>> getNotice(@Body GetMessageNoticeParam param);

        /**
         * 读取消息状态
         */
        @POST("/api/m/message/v5/read")
        Observable<NetBaseBean<Void>> readMessageStatus(@Body ReadMessageBean param);

        /**
         * 获取用户中心组件信息
         */
        @GET("/api/m/user/v1/n/banner/{language}")
        RemoteCall<List<UserCenterBanner>> getUserCenterBanner(@Path("language") String language);


        /**
         * 获取评论详情
         */
        @GET("/api/m/social/v1/n/midpage/comment/{type}/{maindId}/{commentId}")
        RemoteCall<CommentPushBean> getPush(@Path("type") String type, @Path("maindId") String maindId, @Path("commentId") String commentId);
    }

    /**
     * 获取开屏页面信息
     */
    public interface SplashInfoApiService {
        /**
         * Width and height are written into the path as decimal ints; for example query(1080,
         * 1920) requests /conf/1080/1920.
         */
        @GET("/api/m/future/startImg/v1/n/conf/{w}/{h}")
        Observable<NetBaseBean<SplashInfo>> query(@Path("w") int width, @Path("h") int height);
    }

    public interface IAllPaintingApiService{
        /**
         * Posts the request body and returns one page of Painting results wrapped in MultiPage;
         * this path is outside the /api/m/ prefix that the other endpoints use.
         */
        @POST("/api/search/imageMatch_v2")
        Observable<NetBaseBean<MultiPage<Painting>>> getImageMatchV2(@Body ImageMatchResultRequest requestBody);
    }

    /**
     * Every upgrade check sends the fixed header X-APP-APPID with the value 3, on top of any
     * headers the shared client adds.
     */
    public interface IAppUpgrade {

        /**
         * 应用安装包检查包更新
         */
        @GET("/api/m/future/upgrade/v1/n/check")
        @Headers({"X-APP-APPID:3"})
        Observable<NetBaseBean<Upgrade>> checkUpgrade();

    }


    /**
     * uploadImage sets its JSON Content-Type and Accept headers explicitly. getImageList puts all
     * five arguments into the path, so a call with page 2, size 20 and sort 1 ends in /2/20/1.
     */
    public interface IImageApiService {
        /**
         * 图片上传
         */
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        @POST("/api/m/media/v1/image/upload/")
        Observable<NetBaseBean<Void>> uploadImage(@Body UploadPicMainParam uploadPicParamBean);

        /**
         * 获取图片列表
         */
        @GET("/api/m/media/v1/image/list/{language}/{itemId}/{page}/{size}/{sort}")
        Observable<NetBaseBean<ImagesInfo>> getImageList(@Path("language") String language,
                                                                      @Path("itemId") String itemId,
                                                                      @Path("page") int page,
                                                                      @Path("size") int size,
                                                                      @Path("sort") int sort);
    }


    public interface PushApi {
        /**
         * The body is a raw fastjson JSONObject, so the caller decides its fields; the result is a
         * RemoteCall with no payload.
         */
        @POST("/api/m/future/push/v1/n/register")
        RemoteCall<Void> register(@Body JSONObject param);
    }

    public interface  IProtocol{
        /**
         * status returns the agreement state as a String, and save posts a Protocol bean with no
         * payload in return.
         */
        @GET("/api/m/agreement/v1/n/status")
        Observable<NetBaseBean<String>> status();

        @POST("/api/m/agreement/v1/n/save")
        Observable<NetBaseBean<Void>> save(@Body Protocol bean);
    }


}

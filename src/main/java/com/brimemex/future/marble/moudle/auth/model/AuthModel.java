/*
 * Builds reactive network calls for authentication: sending and checking SMS codes, WeChat code
 * exchange, token refresh and user info. Public SMS and WeChat methods only fix a module string
 * (LOGIN, BIND, VERIFY or UNBIND) and call a private helper. Each helper fills a request param
 * with language "cn" and calls a service fetched from mRepositoryManager. Every chain applies
 * ErrorTransformer and then SchedulersTransformer. All except sendSms also apply
 * GetDataTransformer, which is why sendSms emits a whole NetBaseBean while the others emit
 * AuthResult, String or UserInfo.
 */
package com.brimemex.future.marble.moudle.auth.model;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.brimemex.future.marble.common.mvp.BaseModel;
import com.brimemex.future.marble.moudle.auth.model.bean.AuthResult;
import com.brimemex.future.marble.moudle.auth.model.bean.CheckSmsParam;
import com.brimemex.future.marble.moudle.auth.model.bean.SendSmsParam;
import com.brimemex.future.marble.moudle.auth.model.bean.WechatAuthParam;
import com.brimemex.future.marble.moudle.net.NetAPIs;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;

import io.reactivex.Observable;

public class AuthModel extends BaseModel {

    /**
     * Here code is passed on as the nation code, not as an SMS code.
     */
    public Observable<NetBaseBean> sendSmsToAuth(String code, String phone) {
        return sendSms(code, phone, "LOGIN");
    }

    public Observable<NetBaseBean> sendSmsToBind(String code, String phone) {
        return sendSms(code, phone, "BIND");
    }

    public Observable<NetBaseBean> sendSmsToVerify(String code, String phone) {
        return sendSms(code, phone, "VERIFY");
    }

    /**
     * smsCode is sent in the param's message field, and code is the nation code.
     */
    public Observable<AuthResult> checkSmsToAuth(String code, String phone, String smsCode) {
        return checkSms(code, phone, smsCode, "LOGIN");
    }

    public Observable<AuthResult> checkSmsToBind(String code, String phone, String smsCode) {
        return checkSms(code, phone, smsCode, "BIND");
    }

    public Observable<AuthResult> checkSmsToVerify(String code, String phone, String smsCode) {
        return checkSms(code, phone, smsCode, "VERIFY");
    }

    public Observable<AuthResult> wechatToAuth(String code) {
        return wechat(code, "LOGIN");
    }

    public Observable<AuthResult> wechatToBind(String code) {
        return wechat(code, "BIND");
    }

    /**
     * Unbinding exists only for WeChat; there is no SMS counterpart with the UNBIND module.
     */
    public Observable<AuthResult> wechatToUnbind(String code) {
        return wechat(code, "UNBIND");
    }

    /**
     * Takes no arguments and sends no param; the String it emits is whatever the refresh
     * endpoint's data holds after the transformers.
     */
    public Observable<String> refresh() {
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IAuthApiService.class)
                .refresh()
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * The language is fixed to "cn" here too, whatever the device locale is.
     */
    public Observable<UserInfo> getUserInfo() {
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IUserApiService.class)
                .getUserInfo("cn")
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * The service is fetched from mRepositoryManager on every call instead of being kept in a
     * field.
     */
    private Observable<NetBaseBean> sendSms(String nationCode, String phone, String module) {
        SendSmsParam sendSmsPayload = new SendSmsParam();
        sendSmsPayload.setNationCode(nationCode);
        sendSmsPayload.setPhone(phone);
        sendSmsPayload.setModule(module);
        // The language is fixed to "cn" for every module.
        sendSmsPayload.setLanguage("cn");
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IAuthApiService.class)
                .sendsms(sendSmsPayload)
                .compose(ErrorTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * message carries the SMS code the user entered, and module picks the flow, so both must match
     * the values used when sending.
     */
    private Observable<AuthResult> checkSms(String nationCode, String phone
            , String message, String module) {
        CheckSmsParam checkSmsPayload = new CheckSmsParam();
        checkSmsPayload.setNationCode(nationCode);
        checkSmsPayload.setPhone(phone);
        checkSmsPayload.setModule(module);
        checkSmsPayload.setMessage(message);
        checkSmsPayload.setLanguage("cn");
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IAuthApiService.class)
                .checkSms(checkSmsPayload)
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }

    /**
     * code is sent as is; nothing here checks it for null or empty before the request is built.
     */
    private Observable<AuthResult> wechat(String code, String module) {
        WechatAuthParam wechatAuthPayload = new WechatAuthParam();
        wechatAuthPayload.setCode(code);
        wechatAuthPayload.setModule(module);
        wechatAuthPayload.setLanguage("cn");
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IAuthApiService.class)
                .wechat(wechatAuthPayload)
                .compose(ErrorTransformer.apply())
                .compose(GetDataTransformer.apply())
                .compose(SchedulersTransformer.apply());
    }
}

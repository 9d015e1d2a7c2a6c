/*
 * Builds user-profile requests on the user API service obtained from the inherited
 * mRepositoryManager and returns them as RxJava Observables. getUserInfo fetches the profile and
 * unwraps it to a UserInfo. Each save method fills one field of a fresh UserInfoSaveParam plus a
 * matching type tag, then hands it to the private saveUserInfo, which sets the language to "cn"
 * and sends it. Every request goes through ErrorTransformer and SchedulersTransformer. Only
 * getUserInfo and saveUserName also apply GetDataTransformer, so the other save methods return the
 * NetBaseBean envelope rather than its payload.
 */
package com.brimemex.future.marble.moudle.user.model;

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean;
import com.bratelor.dls.marble.basesdk.common.rx.ErrorTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.GetDataTransformer;
import com.bratelor.dls.marble.basesdk.common.rx.SchedulersTransformer;
import com.brimemex.future.marble.common.mvp.BaseModel;
import com.brimemex.future.marble.moudle.net.NetAPIs;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfo;
import com.brimemex.future.marble.moudle.user.model.bean.UserInfoSaveParam;

import io.reactivex.Observable;

public class UserModel extends BaseModel {

    public UserModel() {

    }

    /**
     * 功能：获取用户信息
     */
    public Observable<UserInfo> getUserInfo() {
        // ErrorTransformer sees the whole NetBaseBean before GetDataTransformer reduces it to
        // UserInfo, so the order of these compose calls matters. The language argument is fixed to
        // "cn".
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IUserApiService.class)
                .getUserInfo("cn")
                .compose(ErrorTransformer.<NetBaseBean<UserInfo>>apply())
                .compose(GetDataTransformer.<UserInfo>apply())
                .compose(SchedulersTransformer.<UserInfo>apply());
    }

    /**
     * 功能：保存用户名
     */
    public Observable<String> saveUserName(String name) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setName(name);
        userInfoSaveParam.setType("NAME");

        // saveUserInfo has already applied the error and scheduler transformers; this extra step
        // unwraps the envelope so callers get the String payload, unlike the other save methods.
        return saveUserInfo(userInfoSaveParam)
                .compose(GetDataTransformer.<String>apply());
    }

    /**
     * 功能：保存用户头像
     */
    public Observable<NetBaseBean<String>> saveUserImage(String imageUrl) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setImage(imageUrl);
        userInfoSaveParam.setType("IMAGE");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：保存用户地址信息
     */
    public Observable<NetBaseBean<String>> saveUserAddress(String... address) {
        // Joins the parts with "/" only between neighbours. ("A","B","C") gives "A/B/C", a single
        // part is sent unchanged, and no arguments give an empty address.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            stringBuilder.append(address[i]);

            if (i < address.length - 1) {
                stringBuilder.append("/");
            }
        }

        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setAddress(stringBuilder.toString());
        userInfoSaveParam.setType("ADDRESS");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：保存签名
     */
    public Observable<NetBaseBean<String>> saveSignature(String signature) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setSignature(signature);
        userInfoSaveParam.setType("SIGNATURE");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：更新职业
     */
    public Observable<NetBaseBean<String>> occupation(String career) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setOccupation(career);
        userInfoSaveParam.setType("OCCUPATION");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：保存出生日期
     */
    public Observable<NetBaseBean<String>> saveBirthday(String birthday) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setBirthday(birthday);
        userInfoSaveParam.setType("BIRTHDAY");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：保存性别
     */
    public Observable<NetBaseBean<String>> saveGender(String gender) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setGender(gender);
        userInfoSaveParam.setType("GENDER");

        return saveUserInfo(userInfoSaveParam);
    }

    /**
     * 功能：背景墙设置
     */
    public Observable<NetBaseBean<String>> saveBackground(String background) {
        UserInfoSaveParam userInfoSaveParam = new UserInfoSaveParam();
        userInfoSaveParam.setBackground(background);
        userInfoSaveParam.setType("BACKGROUND");

        return saveUserInfo(userInfoSaveParam);
    }


    /**
     * 功能：保存用户信息
     */
    private Observable<NetBaseBean<String>> saveUserInfo(UserInfoSaveParam userInfoSaveParam) {
        // The check only guards setLanguage; a null param is still passed on to the service call
        // below.
        if (userInfoSaveParam != null) {
            userInfoSaveParam.setLanguage("cn");
        }
        return mRepositoryManager.obtainRetrofitService(NetAPIs.IUserApiService.class)
                .saveUserInfo(userInfoSaveParam)
                .compose(ErrorTransformer.<NetBaseBean<String>>apply())
                .compose(SchedulersTransformer.<NetBaseBean<String>>apply());
    }

}

package com.brimemex.future.marble.moudle.allFuture.share;

import com.brimemex.future.marble.moudle.auth.model.AuthEnum;

/**
 * 监听三方登录
 */

public interface ISocialAuthListener {

    /**
     * 登录回调
     */
    void onSuccess(AuthEnum authType, String... extraInfo);

    /**
     * 登录异常(sdk异常，網絡異常等)
     */
    void onError(AuthEnum authType, Throwable e);

    /**
     * 用戶取消
     */
    void onCancel(AuthEnum authType);

    /**
     * 需要先安装对应平台，才能继续使用
     */
    void onNotInstall(PlatformType type);

}

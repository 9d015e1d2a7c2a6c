package com.brimemex.future.marble.moudle.allFuture.share;

/**
 * 回调分享三方结果
 */

public interface ShareListener {

    /**
     * 分享成功
     */
    void onSuccess(PlatformType type);

    /**
     * 分享失败(sdk异常，網絡異常等)
     */
    void onError(PlatformType type, Throwable e);

    /**
     * 用戶取消
     */
    void onCancel(PlatformType type);

    /**
     * 需要先安装对应平台，才能继续使用
     */
    void onNotInstall(PlatformType type);

}

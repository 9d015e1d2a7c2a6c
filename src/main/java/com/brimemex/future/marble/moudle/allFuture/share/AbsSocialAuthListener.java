/*
 * Base auth listener with default reactions: on error it toasts the name of the auth method, and
 * on a missing app it toasts the app's name. Cancel does nothing unless a subclass overrides it.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.auth.model.AuthEnum;

public abstract class AbsSocialAuthListener implements ISocialAuthListener {

    @Override
    public void onError(AuthEnum type, Throwable e) {
        AHToastUtils.showToast(R.string.authFailByWay, type.getName());
    }

    @Override
    public void onCancel(AuthEnum type) {

    }

    @Override
    public void onNotInstall(PlatformType platform) {
        AHToastUtils.showToast(R.string.notInstall, platform.getAppName());
    }

}

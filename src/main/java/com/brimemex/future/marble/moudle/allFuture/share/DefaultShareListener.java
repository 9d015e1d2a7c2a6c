/*
 * Default share callback that only shows toasts: one for success, one for cancel, and the
 * share-failure message for errors and for a missing app.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;

import java.net.ConnectException;

public class DefaultShareListener implements ShareListener {

    @Override
    public void onSuccess(PlatformType platform) {
        AHToastUtils.showToast(R.string.shareSuccess);
    }

    @Override
    public void onError(PlatformType platform, Throwable throwable) {
        // Connection failures get the no-network message with an exclamation icon; any other
        // throwable, including null, falls back to the generic share-failure toast.
        if (throwable instanceof ConnectException) {
            AHToastUtils.showToast(AHToastUtils.ImageType.EXCLAMATION, ResUtils.getString(R.string.canNotConnectNetwork));
        } else {
            AHToastUtils.showToast(R.string.shareFail);
        }
    }

    @Override
    public void onCancel(PlatformType platform) {
        AHToastUtils.showToast(R.string.shareCancle);
    }


    @Override
    public void onNotInstall(PlatformType platform) {
        AHToastUtils.showToast(R.string.shareFail);
    }
}

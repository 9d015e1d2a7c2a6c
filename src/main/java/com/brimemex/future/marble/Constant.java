package com.brimemex.future.marble;

import android.os.Environment;

public interface Constant {

    interface Paths {
        // 保存图片的目录
        String IMAGE_DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    interface Params {
        // Google Play 渠道包：第三方 key 取 "google" 项，否则取 "online" 项
        boolean GOOGLE = false;
    }

    interface SocialIDs {
        String QQ_APP_ID = ThirdKeyManager.INSTANCE.getQq();
    }
}

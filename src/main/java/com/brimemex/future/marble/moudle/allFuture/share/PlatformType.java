/*
 * Lists the share and login targets, each carrying a display label.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;

/**
 * 分享平台类型
 */

public enum PlatformType {
    /**
     * Labels are read through ResUtils once, when the enum class is first loaded, so they stay in
     * the language active at that time; SHARE_IM uses a fixed literal instead.
     */
    WECHAT(ResUtils.getString(R.string.wechat)),
    WEIXIN_CIRCLE(ResUtils.getString(R.string.share_wechat_circle)),
    SINA_WB(ResUtils.getString(R.string.sinaWeibo)),
    QQ(ResUtils.getString(R.string.qq)),
    QQ_ZONE(ResUtils.getString(R.string.qqZone)),
    WX_MINI_PROGRAM(ResUtils.getString(R.string.wx_mini_program)),
    SHARE_POST(ResUtils.getString(R.string.create_post)),
    SHARE_LINK(ResUtils.getString(R.string.share_link)),
    SHARE_IM("活动好友"),
    ;

    private String appName;

    private PlatformType(String name) {
        appName = name;
    }

    public String getAppName() {
        return appName;
    }
}

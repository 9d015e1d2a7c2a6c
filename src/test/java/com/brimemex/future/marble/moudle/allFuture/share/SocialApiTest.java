package com.brimemex.future.marble.moudle.allFuture.share;

import static org.junit.Assert.assertEquals;

import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.auth.model.AuthEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13 and 52 without the WeChat app: a WeChat share or bind reports that WeChat is not
 * installed instead of sending anything.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    @Test
    public void wechatShareAndBindReportNotInstalled() {
        List<PlatformType> notInstalled = new ArrayList<>();
        SocialApi.getInstance().doShare(PlatformType.WEIXIN_CIRCLE, ShareMedia.Type(ShareMedia.TYPE.WEB).title("活动").build(),
                new DefaultShareListener() {
                    @Override
                    public void onNotInstall(PlatformType platform) {
                        notInstalled.add(platform);
                    }
                });
        SocialApi.getInstance().doAuth(PlatformType.WECHAT, new AbsSocialAuthListener() {
            @Override
            public void onSuccess(AuthEnum authType, String... extraInfo) {
            }

            @Override
            public void onNotInstall(PlatformType platform) {
                notInstalled.add(platform);
            }
        });
        assertEquals(List.of(PlatformType.WEIXIN_CIRCLE, PlatformType.WECHAT), notInstalled);
    }
}

/*
 * Checks that a WeChat-circle share and a WeChat auth each end in their listener's onNotInstall,
 * with both listeners adding to one list in call order. The share does work off the main thread,
 * so the test swaps in a default uncaught-exception handler that gathers crashes. It waits for the
 * share's report, puts the old handler back and requires no crashes. The auth's report is then
 * asserted with no wait.
 */
package com.brimemex.future.marble.moudle.allFuture.share;

import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;

import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.brimemex.future.marble.moudle.auth.model.AuthEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Without the WeChat app, a WeChat share or bind reports that WeChat is not
 * installed instead of sending anything.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialApiTest {

    @Test
    public void wechatShareAndBindReportNotInstalled() throws InterruptedException {
        // Both listeners add to this list, so its order is the order of the reports.
        List<PlatformType> notInstalled = new ArrayList<>();
        List<Throwable> crashes = new ArrayList<>();
        // Kept so it can be restored below. The default handler is process-wide, so leaving the
        // collecting one in place would carry into later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A thread that dies from an uncaught exception adds it here, so a crash on the background
        // thread fails the assertion below instead of passing unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // As the share board does it: the thumbnail (none here) is built off the main thread.
        new ShareAction(ShareMedia.Type(ShareMedia.TYPE.WEB).title("活动").build())
                .setPlatform(PlatformType.WEIXIN_CIRCLE)
                .setCallBack(new DefaultShareListener() {
                    @Override
                    public void onNotInstall(PlatformType platform) {
                        // Calling super keeps DefaultShareListener's own handling of the case.
                        super.onNotInstall(platform);
                        notInstalled.add(platform);
                    }
                }).share();
        // The share's report comes after work off the main thread, so the test waits for it before
        // restoring the handler.
        waitUntil(() -> !notInstalled.isEmpty());
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
        // No wait follows, so doAuth is expected to call onNotInstall before it returns.
        SocialApi.getInstance().doAuth(PlatformType.WECHAT, new AbsSocialAuthListener() {
            @Override
            public void onSuccess(AuthEnum authType, String... extraInfo) {
            }

            @Override
            public void onNotInstall(PlatformType platform) {
                notInstalled.add(platform);
            }
        });
        // The share's platform comes first, then the auth's.
        assertEquals(List.of(PlatformType.WEIXIN_CIRCLE, PlatformType.WECHAT), notInstalled);
    }
}

/*
 * Shares web links and images to Weibo through the Weibo SDK. onCreate installs the SDK with an
 * AuthInfo built from the app key, redirect URL and SCOPE. share(ShareMedia, ShareListener) builds
 * a WeiboMultiMessage: a web item gets a TextObject plus a 720x720 thumbnail image, and an image
 * item gets an ImageObject produced asynchronously by AHWhatUtils. The private share sends the
 * message through a WbShareHandler bound to the current activity. It also hands the listener to
 * that activity, which must implement IShareCallback. authorize does nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.share.sinaWB;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.future.marble.common.fragmentation.IShareCallback;
import com.brimemex.future.marble.common.util.AHWhatUtils;
import com.brimemex.future.marble.moudle.allFuture.share.ISocialAuthListener;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener;
import com.brimemex.future.marble.moudle.allFuture.share.SocialHandler;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaWBHandler extends SocialHandler {
    /**
     * Passed with SCOPE into the AuthInfo built in onCreate.
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 应用申请的高级权限
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    private SsoHandler mSsoHandler;
    private ISocialAuthListener mAuthListener;


    public SinaWBHandler(PlatformType platformType) {
        super(platformType);
    }

    @Override
    public void onCreate(Context context) {
        // Each call reinstalls the SDK with a new AuthInfo built from the application context.
        AuthInfo authInfo = new AuthInfo(context.getApplicationContext(), "YOUR_WEIBO_APP_KEY", REDIRECT_URL, SCOPE);
        WbSdk.install(context.getApplicationContext(), authInfo);
    }


    @Override
    public void share(ShareMedia media, ShareListener listener) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        switch (media.getType()) {
            case WEB: {
                // A TextObject is attached only if the title, description or URL is non-empty. If
                // only the URL is set, the object carries just actionUrl, and title and text stay
                // unset.
                if (!TextUtils.isEmpty(media.getTitle()) || !TextUtils.isEmpty(media.getDescription()) || !TextUtils.isEmpty(media.getUrl())) {
                    TextObject textObj = new TextObject();
                    if (!TextUtils.isEmpty(media.getTitle())) {
                        textObj.title = media.getTitle();
                    }
                    if (!TextUtils.isEmpty(media.getDescription())) {
                        // text is filled only when a description exists, but makeShareText also
                        // folds in the title and the URL.
                        textObj.text = makeShareText(media);
                    }
                    if (!TextUtils.isEmpty(media.getUrl())) {
                        textObj.actionUrl = media.getUrl();
                    }
                    message.textObject = textObj;
                }
                // The check uses getThumb, but the image comes from getThumbBitmap scaled by
                // compress. A message with no text and no thumbnail is still sent.
                if (media.getThumb() != null) {
                    ImageObject bitmapObj = new ImageObject();
                    bitmapObj.setImageObject(compress(media.getThumbBitmap()));
                    message.imageObject = bitmapObj;
                }
                share(message, listener);
                break;
            }
            case IMAGE: {
                // A null image ends the case without sharing and without calling the listener.
                if (media.getImage() != null) {
                    AHWhatUtils.compressBitmapToSanaWB(media.getImage(),  (imageObject) -> {
                        // If checkArgs fails, nothing is sent and the listener is never called.
                        if (imageObject.checkArgs()) {
                            message.imageObject = imageObject;
                            share(message, listener);
                        }
                    });
                }
                break;
            }
        }
    }

    private void share(WeiboMultiMessage message, ShareListener listener) {
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        // A new handler is created and registered for each share, before shareMessage runs.
        WbShareHandler wbShareHandler = new WbShareHandler(currentActivity);
        wbShareHandler.registerApp();
        ((IShareCallback) currentActivity).setShareListener(listener);
        wbShareHandler.shareMessage(message, false);
    }

    @Override
    public void authorize(ISocialAuthListener listener) {
    }

    @Override
    public boolean isInstall() {
        // Uses the application context, so it does not depend on onCreate having run.
        return WbSdk.isWbInstall(ApplicationManager.getContext());
    }

    @Override
    public PlatformType getPlatformType() {
        return super.getPlatformType();
    }

    @Override
    public void setPlatformType(PlatformType platformType) {
        super.setPlatformType(platformType);
    }

    /**
     * Parts are joined with no separators. Title "A", description "B" and URL "u" give "《A》Bu". If
     * all three are empty, the result is an empty string.
     */
    private String makeShareText(ShareMedia media) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(media.getTitle())) {
            builder.append("《");
            builder.append(media.getTitle());
            builder.append("》");
        }
        if (!TextUtils.isEmpty(media.getDescription())) {
            builder.append(media.getDescription());
        }
        if (!TextUtils.isEmpty(media.getUrl())) {
            builder.append(media.getUrl());
        }
        return builder.toString();
    }

    /**
     * 压缩图片以满足大小质量需求
     */
    private Bitmap compress(Bitmap src) {
        // The same center-crop as QQHandler, but at 720x720. For a 1440x720 source, the scales are
        // 0.5 and 1.0. The larger one is used, the shift is (-360, 0), and 360 pixels are cut from
        // each side.
        final int TARGET_WIDTH = 720;
        final int TARGET_HEIGHT = 720;
        int sourceWidth = src.getWidth();
        int sourceHeight = src.getHeight();
        float widthScale = TARGET_WIDTH / (float) sourceWidth;
        float heightScale = TARGET_HEIGHT / (float) sourceHeight;
        float maxScale = Math.max(widthScale, heightScale);
        Matrix matrix = new Matrix();
        matrix.postScale(maxScale, maxScale);
        matrix.postTranslate((TARGET_WIDTH - sourceWidth * maxScale) / 2,
                (TARGET_HEIGHT - sourceHeight * maxScale) / 2);
        Bitmap descBitmap = Bitmap.createBitmap(TARGET_WIDTH, TARGET_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(descBitmap);
        canvas.setMatrix(matrix);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, 0, 0, paint);
        return descBitmap;
    }
}

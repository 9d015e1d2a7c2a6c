/*
 * Shares web pages and images to QQ or QQ Zone through the Tencent SDK. onCreate must run first,
 * because it builds the Tencent instance that share(Bundle, ShareListener) and isInstall use.
 * share(ShareMedia, ShareListener) shrinks the thumbnail to 90x90, cuts the title to 30 and the
 * description to 40 characters, and fills a Bundle for the media type. It then passes the Bundle
 * to share(Bundle, ShareListener), which adds cflag for the platform and relays SDK callbacks to
 * the listener. Image files are written as JPEG into one cache folder, which getLocalImgSize
 * measures and clearLocalImg empties.
 */
package com.brimemex.future.marble.moudle.allFuture.share.qq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.brimemex.future.marble.Constant;
import com.brimemex.future.marble.common.util.AHWhatUtils;
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType;
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener;
import com.brimemex.future.marble.moudle.allFuture.share.SocialHandler;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class QQHandler extends SocialHandler {
    private static final int MAX_TITLE = 30;
    private static final int MAX_DESCRIPTION = 40;
    /**
     * Appended to getExternalFilesDir(""), so makeLocalImg, getLocalImgSize and clearLocalImg all
     * use the same folder.
     */
    private static final String DEFAULT_LOCAL_IMG_PATH = "/allhistory/share/cache/img/";
    private Tencent tencent = null;
    /**
     * Static and read once when the class loads, so the static helpers and isInstall use the
     * application context rather than the one given to onCreate.
     */
    private static Context context = ApplicationManager.getContext();

    public QQHandler(PlatformType type) {
        super(type);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // The Tencent instance is built only once per handler, and later onCreate calls keep it.
        if (tencent == null) {
            tencent = Tencent.createInstance(Constant.SocialIDs.QQ_APP_ID, context.getApplicationContext());
        }
    }

    @Override
    public void share(ShareMedia media, ShareListener listener) {
        super.share(media, listener);
        //compress bitmap
        media.setThumbBitmap(compress(media.getThumbBitmap()));
        // For example, a 45-character title keeps only its first 30 characters; null or short
        // values are left unchanged.
        if (media.getTitle() != null && media.getTitle().length() > MAX_TITLE) {
            media.setTitle(media.getTitle().substring(0, MAX_TITLE));
        }
        if (media.getDescription() != null && media.getDescription().length() > MAX_DESCRIPTION) {
            media.setDescription(media.getDescription().substring(0, MAX_DESCRIPTION));
        }
        Bundle bundle = new Bundle();
        switch (media.getType()) {
            case WEB: {
                bundle.putInt("req_type", 1);
                bundle.putString("title", media.getTitle());
                bundle.putString("summary", media.getDescription());
                bundle.putString("targetUrl", media.getUrl());
                media.getThumbUrl().startsWith("//");
                // Both writes use the fixed name QQ_Share_icon, so every share overwrites the same
                // file. When an image is present, the next line points imageLocalUrl at the image
                // instead of the thumbnail.
                bundle.putString("imageLocalUrl", makeLocalImg(media.getThumbBitmap(), 100, QQ_Share_Bitmap_Name));
                if (media.getImage() != null) {
                    bundle.putString("imageLocalUrl", makeLocalImg(media.getImage(), 100, QQ_Share_Bitmap_Name));
                }
                share(bundle, listener);
                break;
            }
            case IMAGE: {
                bundle.putInt("req_type", 5);
                // Compression runs in AHWhatUtils and returns the path through the callback, so
                // the share starts only when that callback runs, using the captured bundle.
                AHWhatUtils.compressBitmapToQQ(media.getImage(), platformType, (path) -> {
                    bundle.putString("imageLocalUrl", path);
                    share(bundle, listener);
                });
                break;

            }
        }
    }

    private static final String QQ_Share_Bitmap_Name = "QQ_Share_icon";
    /**
     * Passing a null filename makes makeLocalImg pick a random UUID name.
     */
    private String makeLocalImg(Bitmap bitmap, int quality) {
        return makeLocalImg(bitmap, quality, null);
    }

    /**
     * 将bitmap转为图片文件，并返回路径，以供QQ分享使用
     * @param bitmap
     * @param quality 品质
     * @return
     */
    public static String makeLocalImg(Bitmap bitmap, int quality, String filename) {

        String internalCacheFolder = context.getExternalFilesDir("").getAbsolutePath() + DEFAULT_LOCAL_IMG_PATH;
        File file = new File(internalCacheFolder);
        // mkdirs is called on every write; a folder that already exists is left as it is.
        file.mkdirs();
        String random = filename;
        if (random == null) {
            // UUID names never collide, so such files pile up in the folder until clearLocalImg
            // deletes them.
            random = UUID.randomUUID().toString();
        }
        try {
            file = new File(internalCacheFolder + random + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during writing is printed, and an empty string comes back instead of a
        // path.
        return "";
    }

    /**
     * 获取QQ分享图片的大小
     * @return 在此文件夹以内的大小
     */
    public static long getLocalImgSize() {
        long size = FileUtils.getFileOrFolderSize(
                context.getExternalFilesDir("").getAbsolutePath() + DEFAULT_LOCAL_IMG_PATH);
        // A negative size from FileUtils is reported as 0.
        return size < 0 ? 0 : size;
    }

    /**
     * 清除本地图片缓存
     */
    public static void clearLocalImg() {
        FileUtils.deleteFileOrFolder(context.getExternalFilesDir("").getAbsolutePath() + DEFAULT_LOCAL_IMG_PATH, false);
    }

    /**
     * 压缩图片以满足大小质量需求
     */
    private Bitmap compress(Bitmap src) {
        final int TARGET_WIDTH = 90;
        final int TARGET_HEIGHT = 90;
        int sourceWidth = src.getWidth();
        int sourceHeight = src.getHeight();
        // Center-crop scaling: the larger scale fills both sides, and the translation centers the
        // overflow. For a 180x360 source, the scales are 0.5 and 0.25. With 0.5 the image becomes
        // 90x180, shifted by (0, -45), so 45 pixels are cut from the top and from the bottom.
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

    /**
     * 使用QQ进行分享，包括QQ和QQ空间
     */
    public void share(Bundle bundle, ShareListener shareListener) {
        // Only QQ and QQ_ZONE set cflag; any other platform type leaves the key unset.
        switch (platformType) {
            case QQ:
                bundle.putInt("cflag", 2);
                break;
            case QQ_ZONE:
                bundle.putInt("cflag", 1);
                break;
        }
        // The SDK is started from the foreground activity given by MyActivityManager.
        tencent.shareToQQ(MyActivityManager.getInstance().getCurrentActivity(), bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                shareListener.onSuccess(platformType);
            }

            @Override
            public void onError(UiError uiError) {
                // report the error on the main thread
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> {
                    shareListener.onError(platformType, new Throwable(uiError.errorMessage));
                    return null;
                });
            }

            @Override
            public void onCancel() {
                shareListener.onCancel(platformType);
            }
        });
    }

    @Override
    public boolean isInstall() {
        // Returns false until onCreate has created the Tencent instance.
        if (tencent == null)//pre-condition is needed
        {
            return false;
        }
        return tencent.isQQInstalled(context);
    }
}

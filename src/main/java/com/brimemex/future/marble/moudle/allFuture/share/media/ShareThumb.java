/*
 * Supplies the thumbnail for a share: either a ready Bitmap or a url plus a placeholder drawable.
 * build() calls onBuildStart and then onBuildEnd with a bitmap. That bitmap is the stored one if
 * it is usable, one loaded from the url through ImageLoader, or the placeholder if loading fails.
 * A loaded bitmap is kept, so a later build on the same instance skips loading.
 */
package com.brimemex.future.marble.moudle.allFuture.share.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.imageloader.ImageLoader;
import com.bratelor.dls.marble.imageloader.listener.ImageLoadListener;
import com.brimemex.future.marble.R;

/**
 * <pre>
 *     desc   :  分享内容图标类
 * </pre>
 */
public class ShareThumb {

    public interface OnShareThumbBuildListener {

        /**
         * build 开始时回调
         */
        void onBuildStart();

        /**
         * build 结束时回调
         *
         * @param bitmap bitmap
         */
        void onBuildEnd(Bitmap bitmap);

    }

    /**
     * Used by build() whenever placeholder is 0.
     */
    public static final int DEFAULT_SHARE_THUMB_PLACEHOLDER = R.drawable.app_logo;

    /**
     * 包装成 ShareThumb 的 bitmap，可能为 null
     */
    private Bitmap bitmap;

    /**
     * 分享图标的网络链接
     */
    private String url;

    /**
     * Drawable resource id shown on load failure. 0 means unset, and the first build() replaces it
     * with the default.
     */
    private int placeholder;

    public ShareThumb(Bitmap bitmap, String url, int placeholder) {
        this.bitmap = bitmap;
        this.url = url;
        this.placeholder = placeholder;
    }

    /**
     * Bitmap-only thumb. The null url is what build() would pass to the loader if this bitmap
     * later turns out recycled.
     */
    public static ShareThumb make(Bitmap bitmap) {
        return new ShareThumb(bitmap, null, 0);
    }

    public static ShareThumb make(String url, int placeholder) {
        return new ShareThumb(null, url, placeholder);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 如果 bitmap 不存在，则使用网络链接下载图片并构建 bitmap
     *
     * @param buildListener 构造完成后监听
     */
    public void build(final OnShareThumbBuildListener buildListener) {
        // A null listener returns at once, before the placeholder default is applied and before
        // any load starts.
        if (buildListener == null) {
            return;
        }
        // e.g. make(url, 0) keeps the app_logo id from the first build onward, because the field
        // itself is overwritten.
        if (placeholder == 0) {
            placeholder = DEFAULT_SHARE_THUMB_PLACEHOLDER;
        }

        buildListener.onBuildStart();
        // 如果 bitmap 已经被设置了则直接返回
        if (bitmap == null || bitmap.isRecycled()) {
            ImageLoader.with(ApplicationManager.getContext()).url(url).imageLoadListener(new ImageLoadListener() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    // Storing the result means the next build() on this instance takes the else
                    // branch.
                    bitmap = ResUtils.drawable2Bitmap(drawable);
                    buildListener.onBuildEnd(bitmap);
                }

                @Override
                public void onLoadFail(Drawable drawable) {// 加载失败，使用占位图
                    // The fallback is not stored, so each later build() tries loading the url
                    // again.
                    buildListener.onBuildEnd(ResUtils.getBitmap(placeholder));
                }
            }).load();
        } else {
            buildListener.onBuildEnd(bitmap);
        }
    }

}

/*
 * Mutable holder for one Bitmap to share, marked with IShareMedia; getImage() returns null until
 * setImage has been called.
 */
package com.brimemex.future.marble.moudle.allFuture.share.media;

import android.graphics.Bitmap;

/**
 * <pre>
 *     desc   :  分享图片类
 * </pre>
 */

public class ShareImageMedia implements IShareMedia {
    // 本地分享图片或者在线图片
    private Bitmap mImage;

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }
}

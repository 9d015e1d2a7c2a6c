package com.bratelor.dls.marble.imageloader.listener;

import android.graphics.drawable.Drawable;

/** The end of an {@link com.bratelor.dls.marble.imageloader.ImageLoader} request. */
public interface ImageLoadListener {

    void onLoadSuccess(Drawable drawable);

    /** drawable is the error or placeholder image, or null. */
    void onLoadFail(Drawable drawable);
}

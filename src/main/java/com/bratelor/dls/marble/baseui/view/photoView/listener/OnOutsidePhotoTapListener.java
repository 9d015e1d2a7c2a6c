package com.bratelor.dls.marble.baseui.view.photoView.listener;

import android.widget.ImageView;

/** A tap on the view outside the image. */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}

package com.bratelor.dls.marble.baseui.view.photoView.listener;

import android.widget.ImageView;

/** A tap on the image; x and y are the tap's place in the image, 0 to 1. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}

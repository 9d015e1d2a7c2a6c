/*
 * Stacks a GestureCropImageView and then an OverlayView, both filling the frame, so the overlay
 * draws above the image. After each layout it copies the image view's crop rectangle into the
 * overlay, keeping the drawn frame on the area that getCroppedImage cuts.
 */
package com.brimemex.future.marble.AHcommon.uCrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 裁剪控件：下层为可拖动缩放的图片，上层为遮罩和裁剪框。
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView mCropImageView;
    private final OverlayView mOverlayView;

    public UCropView(Context context) {
        this(context, null);
    }

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropImageView = new GestureCropImageView(context);
        mOverlayView = new OverlayView(context);
        addView(mCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout has sized the children, so the image view's onSizeChanged has
        // already computed the crop area. The overlay holds a copy, so it only follows changes on
        // the next layout.
        mOverlayView.setCropRect(mCropImageView.getCropRect());
    }

    public GestureCropImageView getCropImageView() {
        return mCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }
}

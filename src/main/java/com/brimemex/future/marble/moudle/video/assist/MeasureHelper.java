/*
 * The owning view calls prepareMeasure from its measure pass with the parent's specs and the
 * current rotation, then reads getMeasuredWidth and getMeasuredHeight. The listener is asked for
 * the video's size and sample aspect ratio on every call, so a size change shows up on the next
 * layout. The two results persist until the next prepareMeasure.
 */
package com.brimemex.future.marble.moudle.video.assist;

import android.view.View;

/**
 * 按视频宽高比（含像素宽高比和旋转）计算渲染 View 的大小，居中适应父布局。
 */
public class MeasureHelper {

    private final View mView;
    private final MeasureFormVideoParamsListener mParamsListener;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(View view, MeasureFormVideoParamsListener paramsListener) {
        mView = view;
        mParamsListener = paramsListener;
    }

    /**
     * Without a known video size the view takes the size its parent offers.
     */
    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotation) {
        int videoWidth = mParamsListener.getCurrentVideoWidth();
        int videoHeight = mParamsListener.getCurrentVideoHeight();
        int sarNum = mParamsListener.getVideoSarNum();
        int sarDen = mParamsListener.getVideoSarDen();
        // A sample aspect ratio stretches only the width, using integer maths: 720 wide with 16/15
        // gives 768. A zero or negative part, as a player with no video reports, leaves the width
        // unchanged.
        if (sarNum > 0 && sarDen > 0) {
            videoWidth = videoWidth * sarNum / sarDen;
        }
        // For 90 or 270 degrees both the video size and the two specs swap, so the fit is worked
        // out in the turned frame. A 1920x1080 video in a 1080x1920 exact spec at rotation 90
        // becomes 1080x1920 into 1920 by 1080, giving height 1080 and width 607.
        if (rotation == 90 || rotation == 270) {
            int tmp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tmp;
            tmp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tmp;
        }
        // getDefaultSize yields the spec size for AT_MOST and EXACTLY, and the video size only for
        // UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            if (maxWidth > 0 && maxHeight > 0) {
                // The ratios are compared by cross-multiplying in long, which avoids both division
                // and int overflow. Example: 1920x1080 into 1080x1920 compares 3686400 with
                // 1166400, so the width fills 1080 and the height truncates to 607.
                if ((long) videoWidth * maxHeight > (long) maxWidth * videoHeight) {
                    width = maxWidth;
                    height = (int) ((long) maxWidth * videoHeight / videoWidth);
                } else {
                    height = maxHeight;
                    width = (int) ((long) maxHeight * videoWidth / videoHeight);
                }
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }
}

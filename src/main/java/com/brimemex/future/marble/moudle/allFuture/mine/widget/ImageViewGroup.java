package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo;

import java.util.List;

/**
 * A row of the pictures of a comment in a notice, one square thumbnail each.
 */
public class ImageViewGroup extends LinearLayout {

    public ImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImage(List<BrowseImageInfo> images) {
        removeAllViews();
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (BrowseImageInfo image : images) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 16;
            addView(view, params);
            Glide.with(this).load(image.getLDUrl()).placeholder(R.color.gray).into(view);
        }
    }
}

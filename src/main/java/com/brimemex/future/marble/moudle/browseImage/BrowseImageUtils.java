/*
 * Computes screen rectangles for image views and list items: the padded-in visible area of a View,
 * the part of that area an ImageView's drawable covers along with its matrix scale, and the
 * visible image rectangles of RecyclerView items keyed by adapter position. Every rectangle starts
 * from getGlobalVisibleRect, so results are in global (root) coordinates. The ImageView variant
 * then narrows that area using the image matrix. The helpers are static and keep no state.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brimemex.future.marble.moudle.browseImage.bean.ImageViewInfo;

import java.util.Arrays;

public class BrowseImageUtils {
    /**
     * 获取View去掉padding后的显示区域
     *
     * @param view 目标View
     * @return 图片信息
     */
    public static ImageViewInfo getImageViewInfo(View view) {
        // A null view gives null rather than an empty info.
        if (view == null) {
            return null;
        }

        Rect bounds = new Rect();
        // Only the visible part is measured, so a view clipped by a parent or by the screen edge
        // gives a smaller rectangle than its full size.
        view.getGlobalVisibleRect(bounds);

        // 去掉padding区域
        bounds.set(bounds.left + view.getPaddingLeft(), bounds.top + view.getPaddingTop(),
                bounds.right - view.getPaddingRight(), bounds.bottom - view.getPaddingBottom());

        // Only the bounds are filled here; no scale is set.
        ImageViewInfo info = new ImageViewInfo();
        info.setBounds(bounds);
        return info;
    }

    /**
     * 获取ImageView内图片的显示区域与缩放信息（不包括Padding区域）
     *
     * @param iv 图片控件
     * @return 图片信息
     */
    public static ImageViewInfo getImageViewInfo(ImageView iv) {
        if (iv == null) {
            return null;
        }
        ImageViewInfo info = new ImageViewInfo();
        Rect bounds = new Rect();
        // 获取该View“显示”范围
        iv.getGlobalVisibleRect(bounds);
        // Insets the visible rect by the padding, e.g. (0,100,400,500) with 10 px padding on every
        // side becomes (10,110,390,490).
        bounds.set(bounds.left + iv.getPaddingLeft(), bounds.top + iv.getPaddingTop(), bounds.right - iv.getPaddingRight(), bounds.bottom - iv.getPaddingBottom());

        // With no drawable there is no image to measure, so the padded area is returned without a
        // scale.
        if (iv.getDrawable() == null) {
            info.setBounds(bounds);
            return info;
        }

        // bounds宽、高可能比实际绘制的宽、高大
        float[] floatValues = new float[9];
        // The image matrix maps drawable coordinates into the view's content area; its nine values
        // are read by the Matrix index constants.
        iv.getImageMatrix().getValues(floatValues);

        // 根据图片矩阵计算该ImageView内部图片的实际绘制区域（相对于View），
        // 注意中心裁剪CENTER_CROP时，有可能出现负值！
        float scaleX = floatValues[Matrix.MSCALE_X];
        float scaleY = floatValues[Matrix.MSCALE_Y];
        info.setScale(scaleX, scaleY);

        // The drawn rectangle, relative to the content area, is the translation plus the
        // drawable's bounds size times the scale.
        Rect origin = iv.getDrawable().getBounds();
        int left = (int) floatValues[Matrix.MTRANS_X];
        int top = (int) floatValues[Matrix.MTRANS_Y];
        int right = (int) (left + origin.width() * (scaleX));
        // Example: a 200x100 drawable at scale 2 translated by (-50, 0) gives left -50, top 0,
        // right 350, bottom 200.
        int bottom = (int) (top + origin.height() * (scaleY));
        Log.d("20180831", "图片：" + left + "," + top + "," + right + "," + bottom);
        Log.d("20180831", "View：" + bounds.left + "," + bounds.top + "," + bounds.right + "," + bounds.bottom);

        // 只取图片在该View范围内的部分
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > bounds.width()) {
            right = bounds.width();
        }
        if (bottom > bounds.height()) {
            bottom = bounds.height();
        }

        // 设置该起始Rect为该View内图片的Rect
        info.setBounds(new Rect(bounds.left + left, bounds.top + top, bounds.left + right, bounds.top + bottom));

        return info;
    }

    /**
     * 取出RecyclerView内可见的View的bounds信息，SparseArray内key对应以此View的数据在列表中的位置。
     */
    public static SparseArray<Rect> getBoundsFromRv(RecyclerView rv, @IdRes int imageViewId) {
        // Returns null for a missing RecyclerView or adapter, or for a zero view id.
        if (rv == null || rv.getAdapter() == null || imageViewId == 0) {
            return null;
        }
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // Layout managers other than the two handled here start the scan at position 0.
        int firstVisiblePos = 0;
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            firstVisiblePos = llm.findFirstVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int[] firstPoss = new int[sglm.getSpanCount()];
            sglm.findFirstVisibleItemPositions(firstPoss);
            // A staggered grid reports the first visible item per span; the smallest of these is
            // where scanning starts, e.g. spans {5, 3} give 3.
            Arrays.sort(firstPoss);
            firstVisiblePos = firstPoss[0];
        }
        Rect rvVisibleBounds = new Rect();
        rv.getGlobalVisibleRect(rvVisibleBounds);

        SparseArray<Rect> rectSparseArray = new SparseArray<>();

        // Scans up to the end of the adapter, and positions with no attached view are skipped.
        for (int i = firstVisiblePos; i < rv.getAdapter().getItemCount(); i++) {
            View itemView = lm.findViewByPosition(i);
            if (itemView == null) {
                continue;
            }
            try {
                // An item without this id yields null here, and the resulting exception is
                // swallowed below, so that item is left out.
                ImageView iv = itemView.findViewById(imageViewId);

                Rect bounds = new Rect();
                iv.getGlobalVisibleRect(bounds);
                // Keeps the rect only if it overlaps the RecyclerView's visible area on both axes;
                // edges that only touch do not count.
                if (bounds.bottom > rvVisibleBounds.top && bounds.top < rvVisibleBounds.bottom
                        && bounds.right > rvVisibleBounds.left && bounds.left < rvVisibleBounds.right) {
                    rectSparseArray.put(i, bounds);
                }
            } catch (Exception e) {
            }
        }
        return rectSparseArray;
    }
}

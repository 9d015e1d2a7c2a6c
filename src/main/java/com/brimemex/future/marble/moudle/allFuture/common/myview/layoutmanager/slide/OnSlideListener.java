/*
 * Callbacks for swiping RecyclerView items: progress while sliding, completion with item and
 * direction, and clearing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.layoutmanager.slide;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSlideListener<T> {

    void onSliding( RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    void onSlided(RecyclerView.ViewHolder viewHolder, T t, int direction);

    void onClear();
}

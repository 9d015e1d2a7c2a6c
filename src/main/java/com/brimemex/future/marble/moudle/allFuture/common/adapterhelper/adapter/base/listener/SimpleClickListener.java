/*
 * Watches touches on a RecyclerView through a GestureDetector and turns single taps and long
 * presses into item or child click callbacks. It never intercepts, so rows and their own click
 * listeners still get every event. Each tap is mapped to the row under it, then to a data index.
 * It is then checked against the holder's nested, child-click and long-click id sets, in that
 * order. Subclasses override the four empty callbacks.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * Item touch listener for a RecyclerView with a BaseQuickAdapter: a tap on a view registered with
 * BaseViewHolder.addOnClickListener (or addOnLongClickListener for long presses) is a child click,
 * any other tap on a data row an item click. Taps on header, footer, empty and load-more rows and
 * on nested click views are ignored.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The detector is built when this listener first sees a RecyclerView, and again when it is
        // used on another one.
        if (recyclerView == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new Gestures());
        }
        gestureDetector.onTouchEvent(e);
        // Returning false passes every event on, so the rows still receive their taps.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        // The point is relative to the RecyclerView, as findChildViewUnder expects; a tap between
        // rows finds no child and gives no callback.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) return;
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        if (!(vh instanceof BaseViewHolder)) return;
        BaseViewHolder holder = (BaseViewHolder) vh;
        int type = holder.getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.LOADING_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // Converts to a data index, so with two headers the first data row reports 0.
        position -= adapter.getHeaderLayoutCount();
        // Nested views are checked first: a tap inside one ends here, even if it also lies inside
        // a child-click view.
        for (int id : holder.getNestViews()) {
            if (hit(holder.getView(id), e)) return;
        }
        Set<Integer> childIds = longPress ? holder.getItemChildLongClickViewIds() : holder.getChildClickViewIds();
        // Ids are tried in registration order, and the first enabled, shown view under the tap
        // wins; a disabled view is passed over, and the tap may fall through to the item callback.
        for (int id : childIds) {
            View view = holder.getView(id);
            if (hit(view, e) && view.isEnabled()) {
                if (longPress) onItemChildLongClick(adapter, view, position);
                else onItemChildClick(adapter, view, position);
                return;
            }
        }
        // The whole row view is reported when no registered child was hit.
        if (longPress) onItemLongClick(adapter, child, position);
        else onItemClick(adapter, child, position);
    }

    private static boolean hit(View view, MotionEvent e) {
        // isShown is false when the view or any ancestor is not visible, so hidden views never
        // take a tap.
        if (view == null || !view.isShown()) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates on both sides let the test work at any nesting depth: a 50 by 30 view
        // at screen point (100, 400) covers x 100 to 149 and y 400 to 429.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }
}

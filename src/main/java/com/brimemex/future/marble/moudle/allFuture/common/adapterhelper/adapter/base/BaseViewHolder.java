/*
 * Holds one row view and caches lookups of its child views by id, so a found view is searched for
 * only once. The setters change one child and return the holder, so calls can be chained. Three id
 * sets record child-click, child-long-click and nested-click views, and SimpleClickListener reads
 * them to route taps. addOnClickListener also fires the adapter's child-click listener directly,
 * once setAdapter has given the holder its adapter.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

/**
 * View holder with cached view lookups and chainable setters. Ids passed to addOnClickListener
 * become child-click views reported through the adapter's OnItemChildClickListener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache from view id to child view; a miss stores null, so an id not found in the layout is
     * searched for again on each call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * LinkedHashSet keeps a repeated id once and iterates in registration order, which decides
     * which overlapping child view SimpleClickListener reports first.
     */
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    /**
     * Ids of views that handle their own taps; SimpleClickListener drops any tap that lands inside
     * one.
     */
    private final LinkedHashSet<Integer> nestViews = new LinkedHashSet<>();
    /**
     * Ids whose long presses SimpleClickListener reports as child long clicks; no listener is set
     * on these views themselves.
     */
    private final LinkedHashSet<Integer> itemChildLongClickViewIds = new LinkedHashSet<>();
    /**
     * Stays null until setAdapter is called; while it is null, the listeners set by
     * addOnClickListener ignore taps.
     */
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * strId is a string resource id resolved by TextView; passing an int picks this overload, not
     * the CharSequence one.
     */
    public BaseViewHolder setText(@IdRes int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    /**
     * textColor is a packed color value, not a color resource id.
     */
    public BaseViewHolder setTextColor(@IdRes int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * color is a packed color value; use setBackgroundRes for a drawable or color resource id.
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setAlpha(@IdRes int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    public BaseViewHolder setTag(@IdRes int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged, with no error.
        if (view instanceof android.widget.Checkable) {
            ((android.widget.Checkable) view).setChecked(checked);
        }
        return this;
    }

    /**
     * Visible when true, GONE when false.
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        // GONE also frees the view's layout space, while setVisible below keeps that space blank.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Visible when true, INVISIBLE when false.
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    /**
     * Registers child-click views: a tap on one goes to the adapter's OnItemChildClickListener
     * (and to a SimpleClickListener on the RecyclerView).
     */
    public BaseViewHolder addOnClickListener(@IdRes final int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
            // The id is recorded before the lookup, so SimpleClickListener still holds it even
            // when this row lacks the view.
            final View view = getView(viewId);
            if (view == null) continue;
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            // A view holds one OnClickListener, so this replaces any earlier one, and a later
            // setOnClickListener for the same id replaces this one.
            view.setOnClickListener(v -> {
                if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                    // The position is read at tap time, not bind time, so a row that has moved
                    // reports its current place; NO_POSITION drops the tap.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // Converts to a data index: with one header, adapter position 4 becomes 3.
                    position -= adapter.getHeaderLayoutCount();
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
                }
            });
        }
        return this;
    }

    public BaseViewHolder addOnLongClickListener(@IdRes final int... viewIds) {
        for (int viewId : viewIds) {
            itemChildLongClickViewIds.add(viewId);
            View view = getView(viewId);
            // Only makes the view long-clickable; the press itself is reported by
            // SimpleClickListener, not by a listener set here.
            if (view != null && !view.isLongClickable()) {
                view.setLongClickable(true);
            }
        }
        return this;
    }

    /**
     * A view handling its own click inside an item: a SimpleClickListener leaves taps on it alone.
     */
    public BaseViewHolder addNestedOnClickListener(View.OnClickListener listener, @IdRes int viewId) {
        nestViews.add(viewId);
        // The view must exist in this row, since its lookup result is used without a null check.
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * These getters return the live sets, not copies, so changes made through them affect how this
     * holder's taps are routed.
     */
    public LinkedHashSet<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    public LinkedHashSet<Integer> getItemChildLongClickViewIds() {
        return itemChildLongClickViewIds;
    }

    public LinkedHashSet<Integer> getNestViews() {
        return nestViews;
    }

    protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }
}

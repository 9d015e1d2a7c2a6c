/*
 * Fills a FlowLayout with one view per adapter item and rebuilds them when the adapter reports a
 * change. setAdapter moves the change callback from the old adapter to the new one and rebuilds at
 * once; changeAdapter removes every child, asks the adapter for each view and gives each one a
 * click listener carrying its position.
 */
package com.bratelor.dls.marble.baseui.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** A {@link FlowLayout} of the tag views of its {@link TagAdapter}; a tapped tag goes to the listener. */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (mTagAdapter != null) {
            // Unhooking the old adapter stops its notifyDataChanged from rebuilding this layout.
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this::changeAdapter);
        }
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** The adapter's list (data) has changed: its tags are laid out again. */
    public void onChanged(List<?> data) {
        // The list passed in is not read; the views are rebuilt from the adapter.
        changeAdapter();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changeAdapter() {
        removeAllViews();
        // A raw adapter lets getItem's value pass to getView without naming its type.
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // This replaces any click listener the adapter set on the view; position is a final
            // copy so the lambda sees this item's index.
            tagView.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }
}

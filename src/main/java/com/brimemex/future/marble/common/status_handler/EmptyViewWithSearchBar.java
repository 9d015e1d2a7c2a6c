/*
 * Empty-state view from layout_empty_search_bar showing a search field with back and cancel
 * controls. Tapping the search text calls OnSearchListener, while back and cancel act on the
 * hosting activity.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.brimemex.future.marble.R;

public class EmptyViewWithSearchBar extends LinearLayout {
    public interface OnSearchListener {

        void onSearchClickListener();
    }

    private TextView tvSearch;
    private OnSearchListener listener;


    public EmptyViewWithSearchBar(Context context) {
        super(context);
        initView();
    }

    public EmptyViewWithSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_search_bar, null);
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        // Casts the context to FragmentActivity, so this view must be created with such an
        // activity as its context or the tap throws ClassCastException.
        ivBack.setOnClickListener(view -> {
            ((FragmentActivity) getContext()).onBackPressed();
        });
        tvSearch = rootView.findViewById(R.id.search_src_text);
        // The listener is read when the tap happens; while none is set, the tap does nothing.
        tvSearch.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSearchClickListener();
            }
        });
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        // Finishes the activity outright rather than going back one step as the back icon does;
        // this also needs a FragmentActivity context.
        tvCancel.setOnClickListener(view -> {
            ((FragmentActivity) getContext()).finish();
        });
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }


    /**
     * Only sets the shown text; it does not call the search listener.
     */
    public void setSearchContent(String content) {
        if (tvSearch != null) {
            tvSearch.setText(content);
        }
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }
}

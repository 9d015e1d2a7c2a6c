/*
 * Shows an error screen from layout_error_search_bar with a back arrow, a search text, a cancel
 * button and a retry button. Back and cancel act directly on the hosting FragmentActivity. Search
 * and retry clicks go to the class's own OnClickListener, which is read at click time, so it can
 * be set after construction.
 */
package com.brimemex.future.marble.common.status_handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brimemex.future.marble.R;

/**
 * Description: 通用失败页
 */

public class ErrorViewWithSearchBar extends LinearLayout {

    private TextView tvSearch;
    private OnClickListener listener;

    public ErrorViewWithSearchBar(Context context) {
        super(context);
        initView();
    }

    public ErrorViewWithSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_error_search_bar, null);
        ImageView ivBack = root.findViewById(R.id.iv_back);
        // Back and cancel both cast the context to FragmentActivity, so this view must be created
        // with one. Back runs back-press handling, while cancel finishes the Activity outright.
        ivBack.setOnClickListener(v -> ((FragmentActivity) getContext()).onBackPressed());

        tvSearch = root.findViewById(R.id.search_src_text);
        tvSearch.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchClickListener();
            }
        });
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> ((FragmentActivity) getContext()).finish());

        ImageView ivRetry = root.findViewById(R.id.iv_errorView_retry);
        ivRetry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryClickListener();
            }
        });

        addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setSearchContent(String content) {
        if (tvSearch != null) {
            tvSearch.setText(content);
        }
    }

    /**
     * This takes the nested OnClickListener, not View.OnClickListener, so it overloads the View
     * method rather than overriding it. Only one listener is kept, and a new one replaces the old.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onRetryClickListener();

        void onSearchClickListener();
    }
}

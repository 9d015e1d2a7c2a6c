package com.bratelor.dls.marble.baseui.textRelated.textWatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Shows in a counter view how many of maxCount characters are left, once the text is within
 * {@link #SHOW_WITHIN} characters of maxCount; below that the counter is hidden.
 */
public abstract class WordsNumberTextWatcher implements TextWatcher {

    public static final int SHOW_WITHIN = 20;

    private final TextView mCounterView;
    private final int mMaxCount;

    public WordsNumberTextWatcher(TextView counterView, int maxCount) {
        mCounterView = counterView;
        mMaxCount = maxCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length < mMaxCount - SHOW_WITHIN) {
            mCounterView.setVisibility(View.GONE);
        } else {
            mCounterView.setText(String.valueOf(mMaxCount - length));
            mCounterView.setVisibility(View.VISIBLE);
        }
    }
}

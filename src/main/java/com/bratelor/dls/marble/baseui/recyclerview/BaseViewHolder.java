/*
 * A RecyclerView holder that looks up each child view by id once, keeps it in a cache, and offers
 * chainable setters for text, highlighted text, visibility, clicks and images. Every setter goes
 * through getView, so repeated binds of a recycled holder skip findViewById. Images load through
 * GlideApp with the holder's context; highlight is a static step of its own that builds the
 * colored text for setSpanText.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.imageloader.glide.GlideApp;

/**
 * A holder that finds its views by id once and caches them, with setters for the common bindings.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. The holder's views never change, so a cached view stays valid for its
     * lifetime.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    protected final Context mContext;

    public BaseViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // findViewById yielding null stores null, which reads back as a miss, so a missing id is
        // looked up again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type throws ClassCastException where
        // the caller assigns the result.
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Shows text with every occurrence of keyword in the given color. */
    public BaseViewHolder setSpanText(int viewId, String text, String keyword, int color) {
        TextView view = getView(viewId);
        view.setText(highlight(text, keyword, color));
        return this;
    }

    /**
     * The search resumes after each match, so matches never overlap. For example, "abab" with "ab"
     * colors 0–2 and 2–4, while "aaa" with "aa" colors only 0–2. Null text gives an empty string.
     */
    static CharSequence highlight(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // An empty keyword would match at the same index forever, so it returns the plain text
        // with no spans.
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int start = text.indexOf(keyword);
        while (start >= 0) {
            // Each occurrence needs its own span object: setting one instance again only moves it
            // to the new range.
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, start + keyword.length());
        }
        return spannable;
    }

    public BaseViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        GlideApp.with(mContext).load(url).into(view);
        return this;
    }

    /** Shows the view and loads url into it, with the placeholder while loading or without url. */
    public BaseViewHolder setImageUrlVisibleWithPlaceHolder(int viewId, String url, int placeHolderId) {
        ImageView view = getView(viewId);
        view.setVisibility(View.VISIBLE);
        GlideApp.with(mContext).load(url).placeholder(placeHolderId).error(placeHolderId).into(view);
        return this;
    }

    /** As {@link #setImageUrlVisibleWithPlaceHolder}, decoding the image at width x height. */
    public BaseViewHolder setImageVisibleWithPlaceHolderAndSize(int viewId, String url, int placeHolderId,
                                                                int width, int height) {
        ImageView view = getView(viewId);
        view.setVisibility(View.VISIBLE);
        // override has Glide decode at width x height pixels instead of at the view's measured
        // size.
        GlideApp.with(mContext).load(url).placeholder(placeHolderId).error(placeHolderId)
                .override(width, height).into(view);
        return this;
    }
}

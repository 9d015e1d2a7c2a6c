/*
 * Stand-in for Skeleton (com.ethanhua.skeleton), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.ethanhua.skeleton;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While shown, the list holds placeholder rows of one layout, tinted with one color, in place of
 * its adapter; {@link #hide()} puts the adapter back.
 */
public class RecyclerViewSkeletonScreen {

    private static final int ROW_COUNT = 10;

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter<?> mActualAdapter;
    private final RecyclerView.Adapter<?> mSkeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mActualAdapter = builder.mActualAdapter;
        final int layout = builder.mLayout;
        // Without a color() call this looks up color resource 0 and throws; the library falls back
        // to its own shimmer color instead.
        final int color = ContextCompat.getColor(mRecyclerView.getContext(), builder.mColor);
        mSkeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                // The color only tints each row's background and the rows stay still: this stub
                // adds none of the shimmer animation the library shows by default.
                row.setBackgroundTintList(ColorStateList.valueOf(color));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return ROW_COUNT;
            }
        };
    }

    public void show() {
        mRecyclerView.setAdapter(mSkeletonAdapter);
    }

    public void hide() {
        mRecyclerView.setAdapter(mActualAdapter);
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private RecyclerView.Adapter<?> mActualAdapter;
        private int mLayout;
        private int mColor;

        Builder(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            mActualAdapter = adapter;
            return this;
        }

        public Builder load(int layoutRes) {
            mLayout = layoutRes;
            return this;
        }

        public Builder color(int colorRes) {
            mColor = colorRes;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}

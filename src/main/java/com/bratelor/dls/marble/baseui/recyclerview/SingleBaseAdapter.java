/*
 * A base adapter whose rows all use one layout and bind one item each through viewBindData. It
 * keeps a mutable list that updateAll, insertItem and removeItem change before sending
 * RecyclerView the matching notifications. A row click listener is installed on each bind when one
 * is set, and it looks up the row's position at click time.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter whose rows all use one layout. Subclasses bind a row in {@link #viewBindData}.
 */
public abstract class SingleBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    private final int mLayoutResId;
    private final List<T> mData;
    private OnItemClickListener<T> mOnItemClickListener;

    public SingleBaseAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public SingleBaseAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A given list is kept, not copied, and getData returns this same list; a null list
        // becomes a new empty one.
        mData = data == null ? new ArrayList<>() : data;
    }

    public abstract void viewBindData(BaseViewHolder holder, T item, int position);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /** Replaces all rows. */
    public void updateAll(List<T> data) {
        // The copy comes first, so passing getData() itself isn't emptied by the clear below
        // before it is read.
        data = data == null ? null : new ArrayList<>(data);
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void insertItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
        // Rows from position on are rebound so the positions they were bound with stay current.
        // For example, inserting at 2 into 5 items rebinds 4 rows, positions 2 to 5.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    /** Removes the row at position; a position outside the data is ignored. */
    public void removeItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        // For example, removing index 1 of 5 leaves 4, and rows 1 to 3 are rebound.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return new BaseViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        viewBindData(holder, mData.get(position), position);
        if (mOnItemClickListener != null) {
            // The position is read when the click happens, not the bound one, so a row that moved
            // since binding reports its current item.
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // A row being removed has no adapter position, and its click is dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos, mData.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}

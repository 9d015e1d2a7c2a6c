/*
 * Keeps the delegates of an adapter, each under a distinct view type, and routes RecyclerView's
 * calls to the right one. getItemViewType asks the delegates in the order they were added and
 * takes the first that claims the item. Creation and binding then look the delegate up by that
 * view type, the binding by the holder's own type.
 */
package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the delegates of an adapter under their view types and hands each call to the delegate
 * of the item's view type. The first delegate added that takes an item wins.
 */
public class AdapterDelegatesManager<T> {

    private final SparseArrayCompat<AdapterDelegate<T>> mDelegates = new SparseArrayCompat<>();
    /**
     * SparseArrayCompat orders its entries by key, so the order of addition is kept here for the
     * first-match search.
     */
    private final List<Integer> mViewTypeOrder = new ArrayList<>();

    /** Adds the delegate under the next free view type. */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        // The search starts at the delegate count and steps past taken types. With types 0 and 5
        // held, it gets 2; with 0, 1 and 2 held, it gets 3.
        int viewType = mDelegates.size();
        while (mDelegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public AdapterDelegatesManager<T> addDelegate(int viewType, @NonNull AdapterDelegate<T> delegate) {
        // A view type can hold only one delegate; a second one throws.
        if (mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("View type " + viewType + " already has a delegate");
        }
        mDelegates.put(viewType, delegate);
        mViewTypeOrder.add(viewType);
        return this;
    }

    public int getItemViewType(@NonNull T items, int position) {
        for (int viewType : mViewTypeOrder) {
            if (mDelegates.get(viewType).isForViewType(items, position)) {
                return viewType;
            }
        }
        // Every item must be claimed by some delegate, or layout fails here.
        throw new IllegalStateException("No delegate takes the item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateFor(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder,
                                 @NonNull List<Object> payloads) {
        // The holder's view type, fixed when it was created, picks the delegate, so the delegates
        // aren't asked again.
        delegateFor(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }

    private AdapterDelegate<T> delegateFor(int viewType) {
        AdapterDelegate<T> delegate = mDelegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}

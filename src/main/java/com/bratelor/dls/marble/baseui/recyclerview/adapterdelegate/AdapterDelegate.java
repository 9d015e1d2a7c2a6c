package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row kind of a {@link ListDelegationAdapter}: it says which items it shows, makes their
 * holder and binds them. T is the adapter's item list type.
 */
public abstract class AdapterDelegate<T> {

    /** Whether the item at position of items is shown by this delegate. */
    protected abstract boolean isForViewType(@NonNull T items, int position);

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder,
                                             @NonNull List<Object> payloads);
}

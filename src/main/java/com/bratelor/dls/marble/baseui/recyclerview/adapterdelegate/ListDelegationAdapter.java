/*
 * An adapter over a list whose view types, holders and bindings all come from the delegates in
 * delegatesManager. It only supplies the list and its size. setItems stores the list without
 * notifying, so the caller must send the change.
 */
package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter over a list whose rows are made and bound by the delegates of its
 * {@link #delegatesManager}.
 */
public class ListDelegationAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclasses register their delegates here, before the list is first laid out.
     */
    protected AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();
    protected T items;

    public T getItems() {
        return items;
    }

    /** Sets the list; the caller notifies the change. */
    public void setItems(T items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list the count is 0, so RecyclerView never asks for a view type.
        return delegatesManager.getItemViewType(items, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list asks the delegate for a full bind.
        delegatesManager.onBindViewHolder(items, position, holder, new java.util.ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

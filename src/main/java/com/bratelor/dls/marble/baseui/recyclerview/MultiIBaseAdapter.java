/*
 * A base adapter for lists with several row kinds. RecyclerView asks for a view type, which comes
 * from the subclass's per-item getItemViewType. It then inflates the layout the subclass names for
 * that type, unattached, into a BaseViewHolder. Binding hands the subclass the whole list, not one
 * item.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter with several row kinds: a subclass names each item's view type and each view type's
 * layout, and binds a row from the whole list.
 */
public abstract class MultiIBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * This is the list passed in, not a copy; changing it needs a notify call on the adapter.
     */
    protected List<T> mDatas;

    public MultiIBaseAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract int getItemViewType(int position, T item);

    public abstract int getLayoutId(int viewType);

    public abstract void viewBindData(BaseViewHolder holder, List<T> dataList, int position);

    @Override
    public int getItemViewType(int position) {
        // Bridges RecyclerView's call to the subclass, giving it the item at that position.
        return getItemViewType(position, mDatas.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new BaseViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The whole list is passed so a row can be bound by looking at the items around it.
        viewBindData(holder, mDatas, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }
}

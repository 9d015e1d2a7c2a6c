/*
 * Draws each row with a provider chosen by view type. getViewType maps an item to a type, and the
 * ProviderDelegate maps that type to a BaseItemProvider, which supplies the layout, binds the row
 * and handles its taps. finishInitialize must run before any row is created, because provider()
 * reads mProviderDelegate without a null check; a type with no registered provider throws
 * ItemProviderException.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base;

import android.view.ViewGroup;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util.ItemProviderException;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * Rows are drawn by item providers: getViewType(item) picks the provider registered for that type.
 * Subclasses register providers in registerItemProvider and call finishInitialize once.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /**
     * Calling this before finishInitialize stops the default delegate from being created.
     */
    public void setProviderDelegate(ProviderDelegate providerDelegate) {
        this.mProviderDelegate = providerDelegate;
    }

    /**
     * Creates the default delegate when none was set and lets the subclass register providers.
     */
    public void finishInitialize() {
        if (mProviderDelegate == null) {
            mProviderDelegate = new ProviderDelegate();
        }
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        // A null item falls back to the base type, which then also needs a registered provider.
        return item != null ? getViewType(item) : super.getDefItemViewType(position);
    }

    private BaseItemProvider provider(int viewType) {
        BaseItemProvider provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new ItemProviderException("ViewType: " + viewType + " no such provider found，please use registerItemProvider() first!");
        }
        return provider;
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(provider(viewType).layout(), parent));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        final BaseItemProvider provider = provider(helper.getItemViewType());
        // One provider serves every row of its type, so context and data are set again on each
        // bind.
        provider.mContext = mContext;
        provider.mData = mData;
        // Data index at bind time: adapter position 6 with 2 headers gives 4.
        final int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        // Provider taps are wired only when no adapter-level listener is set, so such a listener
        // takes precedence; the index is recomputed on each tap because the row may have moved
        // since binding.
        if (getOnItemClickListener() == null) {
            helper.itemView.setOnClickListener(v -> provider.onClick(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount()));
        }
        if (getOnItemLongClickListener() == null) {
            helper.itemView.setOnLongClickListener(v -> provider.onLongClick(helper, item, helper.getAdapterPosition() - getHeaderLayoutCount()));
        }
    }
}

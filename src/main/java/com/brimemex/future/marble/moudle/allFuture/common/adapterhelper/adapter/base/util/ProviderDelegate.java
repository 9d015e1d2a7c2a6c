/*
 * Keeps the item providers a multi-type list adapter uses, one per view type, in a SparseArray
 * keyed by the int each provider's viewType() returns; getItemProviders hands out that same live
 * array.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util;

import android.util.SparseArray;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;

/**
 * The item providers of a MultipleItemRvAdapter, keyed by the view type each handles.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new ItemProviderException("ItemProvider can not be null");
        }
        int viewType = provider.viewType();
        // When a view type is already taken, the later provider is dropped silently, so the first
        // one registered wins.
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}

package com.brimemex.future.marble.moudle.allFuture.template.base;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.util.ProviderDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * The providers of a template feed adapter, with the template cards also keyed by the cell type
 * that card items carry, so an item's cell type gives the view type of its card.
 */
public class CardProviderDelegate extends ProviderDelegate {

    private final Map<String, Integer> mCardViewTypes = new HashMap<>();

    public void registerProvider(String cellType, BaseItemProvider provider) {
        registerProvider(provider);
        if (!mCardViewTypes.containsKey(cellType)) {
            mCardViewTypes.put(cellType, provider.viewType());
        }
    }

    /**
     * A cell type that no card was registered for gives -1, which no provider handles.
     */
    public int getCardViewType(String cellType) {
        Integer viewType = mCardViewTypes.get(cellType);
        return viewType == null ? -1 : viewType;
    }
}

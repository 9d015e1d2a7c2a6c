/*
 * Adapts a list of FestivalBean to RecyclerView rows of two kinds, picked by whether the bean has
 * a cover. The hot and normal providers both receive the adapter's Country. finishInitialize must
 * run after country is stored, because provider registration reads it.
 */
package com.brimemex.future.marble.moudle.allFuture.festival;

import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.MultipleItemRvAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Country;
import com.brimemex.future.marble.moudle.allFuture.common.bean.FestivalBean;
import com.brimemex.future.marble.moudle.allFuture.festival.adapter.FestivalHotProvider;
import com.brimemex.future.marble.moudle.allFuture.festival.adapter.FestivalNormalProvider;

import java.util.List;

public class FestivalCardAdapter extends MultipleItemRvAdapter<FestivalBean, BaseViewHolder> {

    public static final int FESTIVAL_TYPE_HOT = 1;
    public static final int FESTIVAL_TYPE_NORMAL = 2;
    private Country country;

    public FestivalCardAdapter(List<FestivalBean> data, Country country) {
        super(data);
        this.country = country;
        // Called after country is assigned, since registerItemProvider passes country to both
        // providers.
        finishInitialize();
    }

    @Override
    protected int getViewType(FestivalBean festivalBean) {

        // Any non-null cover, even an empty string, makes the row hot, and a null cover makes it
        // normal.
        if (festivalBean.getCover() != null) {
            return FESTIVAL_TYPE_HOT;
        } else {
            return FESTIVAL_TYPE_NORMAL;
        }
    }

    @Override
    public void registerItemProvider() {
        // Each provider is registered with the same Country given to the constructor.
        mProviderDelegate.registerProvider(new FestivalHotProvider(country));
        mProviderDelegate.registerProvider(new FestivalNormalProvider(country));
    }
}

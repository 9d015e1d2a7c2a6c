/*
 * Supplies a static tip row telling the user to change the filter because it returned no data; it
 * inflates a fixed layout and binds nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * 提醒换filter
 */
public class TipsNoFilterDataProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.all_future_item_no_filter_data;
    }

    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
    }

    @Override
    public int viewType() {
        return 3;
    }
}

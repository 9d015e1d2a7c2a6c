/*
 * Supplies a fixed separator row for the feed: it inflates a static layout and binds no data.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class SeparatorItemProvider extends BaseItemProvider<TemplateFeedWrapper, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.all_future_feed_item_history_separator;
    }

    /**
     * There is nothing to bind, since the layout has no data-driven views.
     */
    @Override
    public void convert(BaseViewHolder helper, TemplateFeedWrapper data, int position) {
    }

    @Override
    public int viewType() {
        return 7;
    }
}

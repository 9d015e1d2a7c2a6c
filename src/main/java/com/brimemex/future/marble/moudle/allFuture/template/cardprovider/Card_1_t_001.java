/*
 * Card of view type 218 that adds nothing to the shared binding beyond its own layout; the base
 * gives this type a plain colour image placeholder.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class Card_1_t_001 extends BaseCardProvider {

    public Card_1_t_001(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1_t_001;
    }

    @Override
    public int viewType() {
        return 218;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        // Everything this card shows comes from the base binding.
        super.convert(baseViewHolder, data, position);

    }

}

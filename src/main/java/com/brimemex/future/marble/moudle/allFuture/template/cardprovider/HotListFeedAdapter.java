/*
 * Adapter for the short card list nested inside a hot-list card. Wrappers of item type 1 are
 * mapped to a view type through the card provider delegate by their item's cell type string. Any
 * other item type is used directly as the view type. registerItemProvider binds each cell type
 * code to a card provider built with this adapter's style.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.CardProviderDelegate;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class HotListFeedAdapter extends BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {
    /**
     * The raw List is handed to the base adapter unchanged; HotListProvider passes a list of
     * TemplateFeedWrapper<FeedItem>.
     */
    public HotListFeedAdapter(List data) {
        super(data);
    }

    public HotListFeedAdapter(List data, FeedInfo.FeedStyle style) {
        super(data, style);
    }

    @Override
    protected int getViewType(TemplateFeedWrapper<FeedItem> tTemplateFeedWrapper) {
        if (tTemplateFeedWrapper.getItemType() == 1) {
            // This relies on mProviderDelegate being a CardProviderDelegate and on a type-1
            // wrapper carrying a non-null item, whose cell type string must match a key registered
            // below.
            return ((CardProviderDelegate) mProviderDelegate).getCardViewType(tTemplateFeedWrapper.getItem().getCellType());
        } else {
            return tTemplateFeedWrapper.getItemType();
        }
    }

    @Override
    public void registerItemProvider() {
        // Each key must equal the cell type string sent by the feed data for that card layout.
        // Every provider receives the same style object, so all cards in this list share one
        // FeedStyle.
        CardProviderDelegate delegate = (CardProviderDelegate) mProviderDelegate;
        delegate.registerProvider("0_a_001", new Card_0_a_001(style));
        delegate.registerProvider("0_a_002", new Card_0_a_002(style));
        delegate.registerProvider("0_a_003", new Card_0_a_003(style));

        delegate.registerProvider("1_t_002", new Card_1_t_002(style));

        delegate.registerProvider("1l_a_001", new Card_1l_a_001(style));

        delegate.registerProvider("1l_f_001", new Card_1l_f_001(style));

        delegate.registerProvider("1l_f_002", new Card_1l_f_002(style));

        delegate.registerProvider("1lt_a_001", new Card_1lt_a_001(style));

        delegate.registerProvider("1lt_a_002", new Card_1lt_a_002(style));

        delegate.registerProvider("1lt_a_003", new Card_1lt_a_003(style));

        delegate.registerProvider("1r_a_001", new Card_1r_a_001(style));

        delegate.registerProvider("1r_f_001", new Card_1r_f_001(style));

        delegate.registerProvider("1r_f_002", new Card_1r_f_002(style));

        delegate.registerProvider("1r_f_003", new Card_1r_f_003(style));

        delegate.registerProvider("1tr_a_001", new Card_1tr_a_001(style));

        delegate.registerProvider("1tr_a_002", new Card_1tr_a_002(style));

        delegate.registerProvider("1tr_a_003", new Card_1tr_a_003(style));

        delegate.registerProvider("1tr_a_004", new Card_1tr_a_004(style));

        delegate.registerProvider("1tr_a_005", new Card_1tr_a_005(style));

        delegate.registerProvider("2tr_a_001", new Card_2tr_a_001(style));

    }
}

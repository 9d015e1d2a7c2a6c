/*
 * A feed adapter for a category channel that maps each wrapped feed item to a view type and
 * registers the providers that render those types. Banner items (type 2) get one of three numeric
 * types depending on their banner layout. Card items (type 1) get a type that the
 * CardProviderDelegate works out from the item's cell type. Any other item type is used as the
 * view type unchanged. registerItemProvider adds eight providers without a key and twenty card
 * providers, each keyed by a cell-type string and built with the feed style. The base adapter
 * holds that style, the provider delegate and the touch listener.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.home.feed.adapter.HomeFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.CardProviderDelegate;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.base.beanhelper.Convention;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_0_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_0_a_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_0_a_003;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1_t_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1l_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1l_f_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1l_f_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1lt_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1lt_a_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1lt_a_003;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1r_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1r_f_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1r_f_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1r_f_003;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_002;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_003;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_004;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_1tr_a_005;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.Card_2tr_a_001;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.ChannelBanner1Provider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.ChannelBanner2Provider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.ChannelBanner3Provider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CollapseAutoLoadItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CollapseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.HotListProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.SeparatorItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.TipsNoFilterDataProvider;

import java.util.List;

public class CategoryChannelFeedAdapter extends BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {

    /**
     * Set only by the two longer constructors; getViewType takes the banner style from each item
     * instead of from this field.
     */
    @Deprecated BannerInfo.BannerStyle bannerType;

    /**
     * No style or listeners are passed to the base here, so the card providers and HotListProvider
     * get whatever default values the base adapter holds.
     */
    public CategoryChannelFeedAdapter(List<TemplateFeedWrapper<FeedItem>> data) {
        super(data);
    }

    public CategoryChannelFeedAdapter(List<TemplateFeedWrapper<FeedItem>> data, FeedInfo.FeedStyle style, BannerInfo.BannerStyle bannerType) {
        super(data, style);
        this.bannerType = bannerType;
    }

    public CategoryChannelFeedAdapter(List<TemplateFeedWrapper<FeedItem>> data,
                                      FeedInfo.FeedStyle style,
                                      BannerInfo.BannerStyle bannerStyle,
                                      HomeFeedAdapter.NestedAdapterListener nestedAdapterListener,
                                      RecyclerView.OnItemTouchListener onItemTouchListener) {
        // The touch listener passed here is the one that registerItemProvider later hands to
        // HotListProvider.
        super(data, style, nestedAdapterListener, onItemTouchListener);
        this.bannerType = bannerStyle;
    }

    @Override
    protected int getViewType(TemplateFeedWrapper<FeedItem> item) {
        // item type 2 is a banner, 1 is a card
        if (item.getItemType() == 2) {
            // A banner with no style falls back to 101, the same type as a rectangle layout.
            if (item.getBannerStyle() == null) {
                return 101;
            } else if (Convention.isBannerBoard(item.getBannerStyle().getLayout())) {
                return 103;
            } else if (Convention.isBannerRectangle(item.getBannerStyle().getLayout())) {
                return 101;
            } else {
                return 102;
            }
        } else if (item.getItemType() == 1) {
            // mProviderDelegate must actually be a CardProviderDelegate, or this cast throws a
            // ClassCastException. The cell type of the wrapped FeedItem decides which card view
            // type is returned.
            return ((CardProviderDelegate) mProviderDelegate).getCardViewType(item.getItem().getCellType());
        } else {
            // Any item type other than 1 or 2 is returned unchanged, so it serves directly as the
            // view type.
            return item.getItemType();
        }
    }

    @Override
    public void registerItemProvider() {
        // The same cast as in getViewType; the keyed registerProvider overload is only available
        // on CardProviderDelegate.
        CardProviderDelegate providerDelegate = (CardProviderDelegate) mProviderDelegate;
        providerDelegate.registerProvider(new ChannelBanner1Provider());
        providerDelegate.registerProvider(new ChannelBanner2Provider());
        providerDelegate.registerProvider(new ChannelBanner3Provider());
        providerDelegate.registerProvider(new TipsNoFilterDataProvider());
        providerDelegate.registerProvider(new CollapseItemProvider());
        providerDelegate.registerProvider(new CollapseAutoLoadItemProvider());
        providerDelegate.registerProvider(new SeparatorItemProvider());
        // HotListProvider is the only provider here that takes the touch listener; the other seven
        // keyless providers are built with no arguments.
        providerDelegate.registerProvider(new HotListProvider(onItemTouchListener));

        // Each key is a cell-type string, the same kind of value that getViewType passes to
        // getCardViewType for type-1 items. Every card provider gets the same feed style taken
        // from the constructor.
        providerDelegate.registerProvider("0_a_001", new Card_0_a_001(style));
        providerDelegate.registerProvider("0_a_002", new Card_0_a_002(style));
        providerDelegate.registerProvider("0_a_003", new Card_0_a_003(style));
        providerDelegate.registerProvider("1_t_002", new Card_1_t_002(style));
        providerDelegate.registerProvider("1l_a_001", new Card_1l_a_001(style));
        providerDelegate.registerProvider("1l_f_001", new Card_1l_f_001(style));
        providerDelegate.registerProvider("1l_f_002", new Card_1l_f_002(style));
        providerDelegate.registerProvider("1lt_a_001", new Card_1lt_a_001(style));
        providerDelegate.registerProvider("1lt_a_002", new Card_1lt_a_002(style));
        providerDelegate.registerProvider("1lt_a_003", new Card_1lt_a_003(style));
        providerDelegate.registerProvider("1r_a_001", new Card_1r_a_001(style));
        providerDelegate.registerProvider("1r_f_001", new Card_1r_f_001(style));
        providerDelegate.registerProvider("1r_f_002", new Card_1r_f_002(style));
        providerDelegate.registerProvider("1r_f_003", new Card_1r_f_003(style));
        providerDelegate.registerProvider("1tr_a_001", new Card_1tr_a_001(style));
        providerDelegate.registerProvider("1tr_a_002", new Card_1tr_a_002(style));
        providerDelegate.registerProvider("1tr_a_003", new Card_1tr_a_003(style));
        providerDelegate.registerProvider("1tr_a_004", new Card_1tr_a_004(style));
        providerDelegate.registerProvider("1tr_a_005", new Card_1tr_a_005(style));
        providerDelegate.registerProvider("2tr_a_001", new Card_2tr_a_001(style));
    }
}

/*
 * Turns each wrapped feed row into a view type and registers the providers that draw those types.
 * getViewType maps a row's item type to a fixed number, hands type-1 rows to the
 * CardProviderDelegate by their cell type, and returns other types unchanged. registerItemProvider
 * fills that same delegate with eleven providers registered without a key and twenty card
 * templates keyed by string. Both methods cast the inherited mProviderDelegate to
 * CardProviderDelegate, so the base class must supply that type. The nested-adapter listener and
 * touch listener from the constructors are passed on to a few of the providers.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;
import com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider.HomeBanner1Provider;
import com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider.HomeBanner2Provider;
import com.brimemex.future.marble.moudle.allFuture.home.feed.cardprovider.HomeBanner3Provider;
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter;
import com.brimemex.future.marble.moudle.allFuture.template.base.CardProviderDelegate;
import com.brimemex.future.marble.moudle.allFuture.template.base.FeedChannelRecommend;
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
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CategoryRecommendItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CollapseAutoLoadItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CollapseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.HotListProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.MultiFollowProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.MultiRecommendProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.SingleRecommendProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.TipsNoFilterDataProvider;

import java.util.List;

public class HomeFeedAdapter extends BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {
    @Deprecated
    BannerInfo.BannerStyle bannerType;

    /**
     * Passes only the data, so this constructor sends no feed style, nested listener or touch
     * listener to the base class.
     */
    public HomeFeedAdapter(List data) {
        super(data);
    }

    public HomeFeedAdapter(List data, FeedInfo.FeedStyle feedStyle, BannerInfo.BannerStyle bannerType, NestedAdapterListener nestedAdapterListener) {
        super(data, feedStyle, nestedAdapterListener);
        this.bannerType = bannerType;
    }

    /**
     * Same as the previous constructor plus a touch listener; registerItemProvider hands the
     * inherited onItemTouchListener only to HotListProvider.
     */
    public HomeFeedAdapter(List data, FeedInfo.FeedStyle feedStyle, BannerInfo.BannerStyle bannerType, NestedAdapterListener nestedAdapterListener, RecyclerView.OnItemTouchListener onItemTouchListener) {
        super(data, feedStyle, nestedAdapterListener, onItemTouchListener);
        this.bannerType = bannerType;
    }

    /**
     * Item type 2 is resolved by banner layout: no style or a rectangle layout gives 101, a board
     * layout 103, and any other layout 102. Types 5, 6 and 9 map to 300, 301 and 302, type 1 asks
     * the delegate using its cell type, and any other item type is returned as its own view type,
     * e.g. 4 gives 4.
     */
    @Override
    protected int getViewType(TemplateFeedWrapper<FeedItem> item) {
        if (item.getItemType() == 2) {
            if (item.getBannerStyle() == null) {
                return 101;
            } else if (Convention.isBannerBoard(item.getBannerStyle().getLayout())) {
                return 103;
            } else if (Convention.isBannerRectangle(item.getBannerStyle().getLayout())) {
                return 101;
            } else {
                return 102;
            }
        } else if (item.getItemType() == 5) {
            return 300;
        } else if (item.getItemType() == 6) {
            return 301;
        } else if (item.getItemType() == 9) {
            return 302;
        } else if (item.getItemType() == 1) {
            // The row's cell type is resolved by the same delegate that registerItemProvider fills
            // with string-keyed card providers.
            return ((CardProviderDelegate) mProviderDelegate).getCardViewType(item.getItem().getCellType());
        } else {
            return item.getItemType();
        }
    }

    /**
     * Registers on the inherited delegate: first eleven providers without a key, then twenty card
     * templates, each under its own string key.
     */
    @Override
    public void registerItemProvider() {
        CardProviderDelegate providerDelegate = (CardProviderDelegate) mProviderDelegate;
        providerDelegate.registerProvider(new HomeBanner1Provider());
        providerDelegate.registerProvider(new HomeBanner2Provider());
        providerDelegate.registerProvider(new HomeBanner3Provider());
        providerDelegate.registerProvider(new SingleRecommendProvider());
        // The multi-recommend, multi-follow and category-recommend providers receive the
        // nested-adapter listener, and the hot list receives the item touch listener.
        providerDelegate.registerProvider(new MultiRecommendProvider(nestedAdapterListener));
        providerDelegate.registerProvider(new MultiFollowProvider(nestedAdapterListener));
        providerDelegate.registerProvider(new TipsNoFilterDataProvider());
        providerDelegate.registerProvider(new CollapseItemProvider());
        providerDelegate.registerProvider(new CollapseAutoLoadItemProvider());
        providerDelegate.registerProvider(new CategoryRecommendItemProvider(nestedAdapterListener));
        providerDelegate.registerProvider(new HotListProvider(onItemTouchListener));
        // Each key gets its own provider instance, and all twenty are built with the adapter's
        // style as it stands when this method runs.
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

    /**
     * Callbacks handed to the multi-recommend, multi-follow and category-recommend providers;
     * implementations receive either a RecommendTag with its position or a FeedChannelRecommend.
     */
    public interface NestedAdapterListener {
        void onRecommendClicked(RecommendTag recommendTag, int position);

        void onRecommendTagClicked(FeedChannelRecommend feedChannelRecommend);
    }
}

/*
 * Maps feed wrapper items to RecyclerView view types and registers the card providers those types
 * resolve to. getViewType splits items by item type: banners get a fixed view type picked from
 * their banner layout, cards are resolved through the CardProviderDelegate by their cell type, and
 * any other item type is used as the view type directly. registerItemProvider fills that same
 * delegate with two unkeyed providers and one card per cell-type string, each built with the
 * adapter's style.
 */
package com.brimemex.future.marble.moudle.allFuture.map.recycler;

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
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.CollapseItemProvider;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.TipsNoFilterDataProvider;

import java.util.List;

@kotlin.Deprecated(message = "使用了统一的CategoryChannelFeedAdapter")
/**
 * 每个Channel和ChildChannel的Adapter
 */
public class BaseMapListAdapter  extends BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder> {


    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves it null.
     */
    @Deprecated
    BannerInfo.BannerStyle bannerType;


    /**
     * Passes the list to the base adapter without a layout style.
     */
    public BaseMapListAdapter(List data) {
        super(data);
    }

    /**
     * Passes the layout to the base adapter and keeps the banner style in bannerType.
     */
    public BaseMapListAdapter(List data, FeedInfo.FeedStyle layout, BannerInfo.BannerStyle bannerType) {
        super(data, layout);
        this.bannerType = bannerType;
    }

    /**
     * Banner example: item type 2 with a board layout returns 103; with a rectangle layout, or
     * with no banner style at all, it returns 101; with any other layout it returns 102. Board is
     * tested before rectangle, so a layout matching both gets 103.
     */
    @Override
    protected int getViewType(TemplateFeedWrapper<FeedItem> item) {
        // 2: banner, 1: card
        if (item.getItemType() == 2) {
            // A banner without a style falls back to the same view type as a rectangle banner.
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
            // The cast throws ClassCastException if mProviderDelegate is not a
            // CardProviderDelegate, so card items only work with that delegate type.
            return ((CardProviderDelegate) mProviderDelegate).getCardViewType(item.getItem().getCellType());
        } else {
            // Item types other than 1 and 2 are passed through unchanged, so they must not collide
            // with the banner types 101 to 103 or the card view types.
            return item.getItemType();
        }
    }

    /**
     * 注册当前Channel和ChildChannel中可能出现得TemplateCard
     */
    @Override
    public void registerItemProvider() {
        // Same cast as in getViewType; every registration below goes into this one delegate.
        CardProviderDelegate mCardProviderDelegate = (CardProviderDelegate) mProviderDelegate;
        // These two providers are registered without a cell-type key, unlike the cards below.
        mCardProviderDelegate.registerProvider(new TipsNoFilterDataProvider());
        //通用的折叠Message的Provider
        mCardProviderDelegate.registerProvider(new CollapseItemProvider());

        // Each card is keyed by its cell-type string and gets the adapter's style; a card whose
        // cell type is not listed here has no registered provider in this adapter.
        mCardProviderDelegate.registerProvider("0_a_001", new Card_0_a_001(style));
        mCardProviderDelegate.registerProvider("0_a_002", new Card_0_a_002(style));
        mCardProviderDelegate.registerProvider("0_a_003", new Card_0_a_003(style));
        mCardProviderDelegate.registerProvider("1_t_002", new Card_1_t_002(style));
        mCardProviderDelegate.registerProvider("1l_a_001", new Card_1l_a_001(style));
        mCardProviderDelegate.registerProvider("1l_f_001", new Card_1l_f_001(style));
        mCardProviderDelegate.registerProvider("1l_f_002", new Card_1l_f_002(style));
        mCardProviderDelegate.registerProvider("1lt_a_001", new Card_1lt_a_001(style));
        mCardProviderDelegate.registerProvider("1lt_a_002", new Card_1lt_a_002(style));
        mCardProviderDelegate.registerProvider("1lt_a_003", new Card_1lt_a_003(style));
        mCardProviderDelegate.registerProvider("1r_a_001", new Card_1r_a_001(style));
        mCardProviderDelegate.registerProvider("1r_f_001", new Card_1r_f_001(style));
        mCardProviderDelegate.registerProvider("1r_f_002", new Card_1r_f_002(style));
        mCardProviderDelegate.registerProvider("1r_f_003", new Card_1r_f_003(style));
        mCardProviderDelegate.registerProvider("1tr_a_001", new Card_1tr_a_001(style));
        mCardProviderDelegate.registerProvider("1tr_a_002", new Card_1tr_a_002(style));
        mCardProviderDelegate.registerProvider("1tr_a_003", new Card_1tr_a_003(style));
        mCardProviderDelegate.registerProvider("1tr_a_004", new Card_1tr_a_004(style));
        mCardProviderDelegate.registerProvider("1tr_a_005", new Card_1tr_a_005(style));
        mCardProviderDelegate.registerProvider("2tr_a_001", new Card_2tr_a_001(style));
    }
}

/*
 * Drives ChannelFeedViewModel.parseFeedItem and MultiFollowProvider directly, with no page or
 * fragment. The row types read back are 6 for the recommended-tag row, 2 for the banner row and 1
 * for a card. The first test reuses one PageObject and changes only its banner count and the
 * first-page flag between calls. The second binds one followed-tag row twice to the same inflated
 * view, then reads the row's own tag list and the inner list's adapter data.
 */
package com.brimemex.future.marble.moudle.allFuture.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.MultiFollowProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows a channel feed page turns into: a banner row unless fewer than three banners have the
 * board layout, the recommended-tag row on the first page only, then one card row per item. A
 * followed-tag row bound again shows its tags and one "more" cell, and leaves its tags as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedViewModelTest {

    @Test
    public void bannerRowNeedsThreeBoardBannersAndTagRowOnlyOnFirstPage() {
        // One view model for both calls. Each row list comes only from the page and flag passed
        // in.
        ChannelFeedViewModel viewModel = new ChannelFeedViewModel();
        BannerInfo board = new BannerInfo();
        // The board layout is set once, on the page's banner style, and not on each Banner.
        board.getStyle().setLayout("board");
        PageObject<FeedItem> page = new PageObject<>();
        page.setList(Arrays.asList(new FeedItem(), new FeedItem()));
        page.setBannerStyle(board);

        // Two banners are one short of three, so there is no banner row. With the first-page flag
        // true, the rows are the tag row (6) and two cards (1), 3 in all.
        page.setBanners(Arrays.asList(new Banner(), new Banner()));
        List<TemplateFeedWrapper<FeedItem>> rows = viewModel.parseFeedItem(page, true);
        assertEquals(3, rows.size());
        assertEquals(6, rows.get(0).getItemType());
        assertEquals(1, rows.get(1).getItemType());

        // Three banners on a later page give a banner row (2) and two cards, with no tag row,
        // again 3 rows.
        page.setBanners(Arrays.asList(new Banner(), new Banner(), new Banner()));
        rows = viewModel.parseFeedItem(page, false);
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(0).getItemType());
        // The banner row carries the page's style object itself, not a copy.
        assertSame(board.getStyle(), rows.get(0).getBannerStyle());
        assertEquals(1, rows.get(2).getItemType());
    }

    @Test
    public void aFollowedTagRowBoundAgainKeepsItsTagsAndOneMoreCell() {
        List<RecommendTag> tags = new ArrayList<>();
        for (String name : new String[]{"音乐", "话剧", "展览"}) {
            RecommendTag tag = new RecommendTag();
            tag.setName(name);
            tags.add(tag);
        }
        TemplateFeedWrapper<FeedItem> row = new TemplateFeedWrapper<>(tags, true, true);
        MultiFollowProvider provider = new MultiFollowProvider(null);
        // The provider is used outside an adapter, so its context is assigned by hand before its
        // layout is inflated.
        provider.mContext = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(provider.mContext).inflate(provider.layout(), null);
        // bound again, as when the row scrolls away and back
        provider.convert(new BaseViewHolder(view), row, 0);
        // If binding added the "more" cell to the row's own list, this second pass would find four
        // tags and make five cells. The asserts expect 3 and 4.
        provider.convert(new BaseViewHolder(view), row, 0);
        assertEquals(3, row.getTags().size());
        RecyclerView cells = view.findViewById(R.id.rec_tag);
        // Three tags plus one "more" cell gives 4 entries.
        assertEquals(4, ((BaseQuickAdapter<?, ?>) cells.getAdapter()).getData().size());
    }
}

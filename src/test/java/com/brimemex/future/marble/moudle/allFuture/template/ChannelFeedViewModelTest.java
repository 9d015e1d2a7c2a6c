package com.brimemex.future.marble.moudle.allFuture.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.BannerInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rows a channel feed page turns into: a banner row unless fewer than three banners have the
 * board layout, the recommended-tag row on the first page only, then one card row per item.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedViewModelTest {

    @Test
    public void bannerRowNeedsThreeBoardBannersAndTagRowOnlyOnFirstPage() {
        ChannelFeedViewModel viewModel = new ChannelFeedViewModel();
        BannerInfo board = new BannerInfo();
        board.getStyle().setLayout("board");
        PageObject<FeedItem> page = new PageObject<>();
        page.setList(Arrays.asList(new FeedItem(), new FeedItem()));
        page.setBannerStyle(board);

        page.setBanners(Arrays.asList(new Banner(), new Banner()));
        List<TemplateFeedWrapper<FeedItem>> rows = viewModel.parseFeedItem(page, true);
        assertEquals(3, rows.size());
        assertEquals(6, rows.get(0).getItemType());
        assertEquals(1, rows.get(1).getItemType());

        page.setBanners(Arrays.asList(new Banner(), new Banner(), new Banner()));
        rows = viewModel.parseFeedItem(page, false);
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(0).getItemType());
        assertSame(board.getStyle(), rows.get(0).getBannerStyle());
        assertEquals(1, rows.get(2).getItemType());
    }
}

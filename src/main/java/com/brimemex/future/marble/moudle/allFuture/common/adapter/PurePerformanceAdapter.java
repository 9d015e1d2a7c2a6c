/*
 * Binds one performance card per Performance: title, time, region and site, price, a cover image,
 * and an optional summary, leaderboard badge, play badge and distance. Clicks on the remind button
 * and on the leaderboard badge are registered on the row for the host to handle.
 */
package com.brimemex.future.marble.moudle.allFuture.common.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.Performance;

import java.util.List;

public class PurePerformanceAdapter extends BaseQuickAdapter<Performance, BaseViewHolder> {



    public PurePerformanceAdapter(List<Performance> data) {
        super(R.layout.item_all_future_concert_list, data);
    }

    /**
     * Static, so all instances share it. With both memory and disk caching off, each bind fetches
     * the cover from its source again.
     */
    private static final RequestOptions requestOptions = new RequestOptions()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .dontAnimate();

    @Override
    protected void convert(BaseViewHolder helper, Performance item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.time, item.getTimeDesc());
        // Region and site are joined with one space, so "A" and "B" give "A B".
        helper.setText(R.id.location, item.getRegionName() + " " + item.getSiteName());
        helper.setText(R.id.price, item.getPrice());
        // Each optional view is set in both branches because rows are recycled. Dropping an else
        // would leave a previous item's view showing.
        if(!TextUtils.isEmpty(item.getSummary())) {
            helper.setVisible(R.id.desc, true);
            helper.setText(R.id.desc, item.getSummary());
            helper.setVisible(R.id.desc_quotation, true);
        } else {
            helper.setGone(R.id.desc, false);
            helper.setGone(R.id.desc_quotation, false);
        }
        if(item.getBoard() != null) {
            helper.setVisible(R.id.layout_leaderboard, true);
            // A ranking of 3 is shown as "No.3".
            helper.setText(R.id.rank, String.format("No.%d", item.getBoard().getBoardRanking()));
            helper.setText(R.id.recommend, item.getBoard().getBoardTitle());
            // Only rows that have a board register this click.
            helper.addOnClickListener(R.id.layout_leaderboard);

        } else {
            helper.setGone(R.id.layout_leaderboard, false);

        }
        if(item.isHasVideo()) {
            helper.setVisible(R.id.btn_play, true);
        } else {
            helper.setGone(R.id.btn_play, false);
        }

        if(TextUtils.isEmpty(item.getDistance())) {
            helper.setGone(R.id.distance, false);
        } else {
            helper.setVisible(R.id.distance, true);
            helper.setText(R.id.distance, item.getDistance());
        }

        helper.addOnClickListener(R.id.btn_remind);

        // With no cover, an empty URL is passed to Glide.
        String imageUrl = item.getCover() != null ? item.getCover().getUrl() : "";
        Glide.with(mContext)
                .load(imageUrl)
                .apply(requestOptions)
                .placeholder(R.drawable.placeholder_artist_icon)
                .into((ImageView) helper.getView(R.id.post));
    }
}

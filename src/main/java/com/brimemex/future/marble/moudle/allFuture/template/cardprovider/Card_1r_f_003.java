/*
 * Binds one feed card after the base binding. It fills a description line from the item summary.
 * It fills a location line from either the header extra text or the first one or two custom-text
 * entries. Each line is switched off with setGone(false) when it has no source.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class Card_1r_f_003 extends BaseCardProvider {

    public Card_1r_f_003(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1r_f_003;
    }

    @Override
    public int viewType() {
        // Differs from the ids returned by the sibling providers in this package (200, 207, 208,
        // 213, 214).
        return 212;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(holder, data, position);
        FeedItem item = data.getItem();
        if (TextUtils.isEmpty(item.getSummary())) {
            holder.setGone(R.id.desc, false);
        } else {
            holder.setGone(R.id.desc, true);
            holder.setText(R.id.desc, item.getSummary());
        }

        // Header extra takes priority, and custom text is used only when it is empty;
        // Card_1tr_a_002 checks the two in the reverse order.
        if (!TextUtils.isEmpty(item.getHeaderExtra())) {
            holder.setGone(R.id.tv_location, true);
            holder.setText(R.id.tv_location, item.getHeaderExtra());
        } else if (item.getCustomText() != null && item.getCustomText().size() > 0) {
            String location = item.getCustomText().get(0);
            if (item.getCustomText().size() >= 2) {
                String location2 = item.getCustomText().get(1);
                // The space is added even when the second entry is empty, so ["A", ""] yields "A "
                // with a trailing space.
                location += " " + (TextUtils.isEmpty(location2) ? "" : location2);
            }
            holder.setGone(R.id.tv_location, true);
            holder.setText(R.id.tv_location, location);
        } else {
            holder.setGone(R.id.tv_location, false);
        }
    }

}

/*
 * Card of view type 210: after the shared binding, it shows the summary when there is one and
 * writes the header extra text through a format string resource.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class Card_0_a_001 extends BaseCardProvider {

    public Card_0_a_001(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_0_a_001;
    }

    @Override
    public int viewType() {
        return 210;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        // The base binding runs first so the header mode and its flags are settled before the
        // extra text is written.
        super.convert(baseViewHolder, data, position);

        FeedItem item = data.getItem();

        // TextUtils.isEmpty treats null and "" alike, so both give desc the false flag.
        if (TextUtils.isEmpty(item.getSummary())) {
            baseViewHolder.setGone(R.id.desc, false);
        } else {
            baseViewHolder.setGone(R.id.desc, true);
            baseViewHolder.setText(R.id.desc, item.getSummary());
        }

        // The non-empty value is substituted into card_sub_time_format1. Otherwise the text is
        // cleared so a recycled row does not keep the previous item's extra text.
        if (!TextUtils.isEmpty(item.getHeaderExtra())) {
            baseViewHolder.setText(R.id.tv_header_extra, String.format(ResUtils.getString(R.string.card_sub_time_format1), item.getHeaderExtra()));
        } else {
            baseViewHolder.setText(R.id.tv_header_extra, "");
        }
    }
}

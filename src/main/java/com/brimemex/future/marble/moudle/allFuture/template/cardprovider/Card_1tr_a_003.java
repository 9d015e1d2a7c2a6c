/*
 * Binds a card with an optional summary block and a custom-text line. A single custom-text entry
 * is shown as-is. With two or more entries, the line shows the all_future_role_desc string
 * formatted from the first two.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

public class Card_1tr_a_003 extends BaseCardProvider {

    public Card_1tr_a_003(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1tr_a_003;
    }

    @Override
    public int viewType() {
        return 208;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(holder, data, position);
        FeedItem item = data.getItem();
        if (TextUtils.isEmpty(item.getSummary())) {
            holder.setGone(R.id.desc_group, false);
        } else {
            holder.setVisible(R.id.desc_group, true);
            holder.setText(R.id.desc, item.getSummary());
        }

        // A null or empty list uses setVisible(false) rather than setGone, unlike the summary
        // block above.
        if (item.getCustomText() != null && item.getCustomText().size() >= 1) {
            holder.setVisible(R.id.tv_custom, true);
            String text = "";
            // Entries past the second are ignored, so ["A", "B", "C"] formats A and B only.
            if (item.getCustomText().size() == 1) {
                text = item.getCustomText().get(0);
            } else {
                text = ResUtils.getString(R.string.all_future_role_desc, item.getCustomText().get(0), item.getCustomText().get(1));
            }
            holder.setText(R.id.tv_custom, text);
        } else {
            holder.setVisible(R.id.tv_custom, false);
        }
    }
}

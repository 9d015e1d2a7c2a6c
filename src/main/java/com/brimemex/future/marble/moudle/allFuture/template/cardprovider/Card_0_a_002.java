/*
 * Card of view type 221 that overwrites the shared title and fills a subtitle and a middle label
 * from the item's positional custom text list. The summary goes into desc, as in the other cards.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.widget.TextView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_0_a_002 extends BaseCardProvider {

    public Card_0_a_002(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_0_a_002;
    }

    @Override
    public int viewType() {
        return 221;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        // Runs first, so a custom first entry replaces the title the base set from
        // item.getTitle().
        super.convert(baseViewHolder, data, position);

        FeedItem item = data.getItem();

        // Entries are positional: index 0 is the title, 1 the subtitle, 2 the middle label. A null
        // list changes none of them, and a shorter list leaves the later views as the last bind
        // set them. With one entry, for example, subtitle and tv_mid are not touched.
        List<String> customText = item.getCustomText();
        if (customText != null) {
            if (customText.size() >= 1) {
                baseViewHolder.setText(R.id.title, customText.get(0));
            }
            if (customText.size() >= 2) {
                baseViewHolder.setGone(R.id.subtitle, true);
                baseViewHolder.setText(R.id.subtitle, customText.get(1));
                TextView subTitle = baseViewHolder.getView(R.id.subtitle);
                // The leading line drawable appears only when the title entry is non-empty, so
                // ["", "B"] shows "B" with no drawable and ["A", "B"] shows it with one.
                if (customText.get(0).isEmpty()) {
                    subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    subTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_card_match_line, 0, 0, 0);
                }
            }
            if (customText.size() >= 3) {
                // A third entry that is null or empty gives tv_mid the false flag; otherwise
                // tv_mid shows that text.
                if (TextUtils.isEmpty(customText.get(2))) {
                    baseViewHolder.setGone(R.id.tv_mid, false);
                } else {
                    baseViewHolder.setGone(R.id.tv_mid, true);
                    baseViewHolder.setText(R.id.tv_mid, customText.get(2));
                }
            }
        }

        if (TextUtils.isEmpty(item.getSummary())) {
            baseViewHolder.setGone(R.id.desc, false);
        } else {
            baseViewHolder.setGone(R.id.desc, true);
            baseViewHolder.setText(R.id.desc, item.getSummary());
        }
    }
}

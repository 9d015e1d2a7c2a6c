/*
 * Binds a card with an optional summary and a custom text line. One custom entry is shown as is,
 * while two or more fill the role description pattern with the first two and ignore the rest. A
 * null or empty list hides the line through setVisible with false.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * tag:209
 */
public class Card_1r_f_002 extends BaseCardProvider {
    public Card_1r_f_002(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 209;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1r_f_002;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        if (TextUtils.isEmpty(info.getSummary())) {
            //隐藏内容
            holder.setGone(R.id.desc, false);
        } else {
            holder.setGone(R.id.desc, true);
            holder.setText(R.id.desc, info.getSummary());
        }
        // Example: ["Lead", "Host", "Guest"] fills the pattern with "Lead" and "Host"; ["Lead"]
        // shows only "Lead".
        if (info.getCustomText() != null && info.getCustomText().size() >= 1) {
            holder.setVisible(R.id.tv_custom, true);
            String text;
            if (info.getCustomText().size() == 1) {
                text = info.getCustomText().get(0);
            } else {
                // Here the format arguments go straight to ResUtils.getString, whereas
                // Card_1l_f_001 applies String.format to the fetched pattern.
                text = ResUtils.getString(R.string.all_future_role_desc, info.getCustomText().get(0), info.getCustomText().get(1));
            }
            holder.setText(R.id.tv_custom, text);
        } else {
            holder.setVisible(R.id.tv_custom, false);
        }
    }
}

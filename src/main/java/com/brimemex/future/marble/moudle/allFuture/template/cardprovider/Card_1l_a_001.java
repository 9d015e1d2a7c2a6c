/*
 * Binds a feed item to a card that shows an optional summary and a row of text labels. convert
 * lets the base provider bind first. It then hides the desc view when the summary is empty and
 * fills it otherwise. Finally it shows the label container with an adapter over the item's custom
 * text strings, or hides it when that list is null or empty.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.view.View;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * id:204
 */
public class Card_1l_a_001 extends BaseCardProvider {

    public Card_1l_a_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        // View type 204, the id noted on the class; the shown providers all return distinct values
        // (201, 202, 203, 204, 205, 206, 209, 215, 216).
        return 204;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1l_a_001;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        if (TextUtils.isEmpty(info.getSummary())) {
            //隐藏内容
            holder.setGone(R.id.desc, false);
        } else {
            holder.setVisible(R.id.desc, true);
            holder.setText(R.id.desc, info.getSummary());
        }
        //标签
        List<String> customText = info.getCustomText();
        CardLabelContainer labelView = holder.getView(R.id.label_container);
        // Null and empty lists both take the hide branch, so the container never shows an earlier
        // item's labels when this item has none.
        if (customText != null && customText.size() > 0) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setAdapter(new CardLabelAdapter(mContext, (ArrayList<String>) customText));
        } else {
            labelView.setVisibility(View.GONE);
        }
    }
}

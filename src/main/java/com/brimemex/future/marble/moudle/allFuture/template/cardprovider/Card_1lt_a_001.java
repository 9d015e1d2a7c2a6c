/*
 * Binds a card showing a summary, an address line, an optional distance and an optional price. The
 * address is the first custom text entry joined to the second with one space, and the distance is
 * the third entry. The price branch picks a formatted positive amount, a free label for zero or an
 * unknown label for negatives. Each of these fields is filled, cleared or hidden on every call, so
 * none carries over from an earlier bind.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * 地址，距离，价格展示
 * tag:203
 */
public class Card_1lt_a_001 extends BaseCardProvider {
    public Card_1lt_a_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 203;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1lt_a_001;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        if (TextUtils.isEmpty(info.getSummary())) {
            //隐藏内容
            holder.setGone(R.id.desc_group, false);
        } else {
            holder.setVisible(R.id.desc_group, true);
            holder.setText(R.id.desc, info.getSummary());
        }
        //地址、类型
        if (info.getCustomText() != null && info.getCustomText().size() >= 1) {
            String address = info.getCustomText().get(0);
            if (info.getCustomText().size() >= 2) {
                String address2 = info.getCustomText().get(1);
                // Example: ["Chaoyang", "Museum"] gives "Chaoyang Museum"; an empty second entry
                // leaves "Chaoyang " with a trailing space.
                address = address + " " + (!TextUtils.isEmpty(address2) ? address2 : "");
            }
            holder.setText(R.id.address, address);
        } else {
            // Cleared rather than hidden; this card never hides the address view.
            holder.setText(R.id.address, "");
        }
        //距离
        if (info.getCustomText() != null && info.getCustomText().size() >= 3) {
            holder.setVisible(R.id.distance, true);
            holder.setText(R.id.distance, info.getCustomText().get(2));
        } else {
            holder.setGone(R.id.distance, false);
        }
        //价格
        if (info.isShowPrice()) {
            holder.setVisible(R.id.price, true);
            if (info.getPrice() > 0) {
                holder.setPriceSpannableText(R.id.price,info.getPrice());
            } else {
                // Zero and negative prices share a 14sp grey style; zero reads as free and any
                // negative value as an unknown price.
                TextView priceTextView = holder.getView(R.id.price);
                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                priceTextView.setTextColor(ResUtils.getColor(R.color.color_999999));
                if (info.getPrice() == 0) {
                    holder.setText(R.id.price, ResUtils.getString(R.string.all_future_price_free));
                } else {
                    holder.setText(R.id.price,ResUtils.getString(R.string.all_future_unkown_price));
                }
            }
        } else {
            holder.setGone(R.id.price,false);
        }
    }
}

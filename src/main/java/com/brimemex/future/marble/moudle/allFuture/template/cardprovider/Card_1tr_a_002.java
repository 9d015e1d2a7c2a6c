/*
 * Binds a card with an optional summary block, a location line, a price line and a row of tappable
 * labels. convert runs the base binding and then sets each block independently from the FeedItem.
 * Location comes from custom text or header extra, and price comes from the show-price flag and
 * value. Labels come from the first custom-data entry through the CardLabelAdapter nested in
 * Card_1tr_a_005, and the label container is registered for clicks only when labels are bound.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_1tr_a_002 extends BaseCardProvider {

    public Card_1tr_a_002(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1tr_a_002;
    }

    @Override
    public int viewType() {
        return 207;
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

        // Custom text wins over header extra here, and the first two entries are joined with a
        // space, so ["A", "B"] shows "A B".
        if (item.getCustomText() != null && !item.getCustomText().isEmpty()) {
            String location = item.getCustomText().get(0);
            if (item.getCustomText().size() >= 2) {
                String location2 = item.getCustomText().get(1);
                location += " " + (TextUtils.isEmpty(location2) ? "" : location2);
            }
            holder.setGone(R.id.tv_location, true);
            holder.setText(R.id.tv_location, location);
        } else if (!TextUtils.isEmpty(item.getHeaderExtra())) {
            holder.setGone(R.id.tv_location, true);
            holder.setText(R.id.tv_location, item.getHeaderExtra());
        } else {
            holder.setGone(R.id.tv_location, false);
        }

        // Price has three outcomes. A positive value goes through setPriceSpannableText, zero
        // shows the free-price string, and a negative value shows the unknown-price string.
        if (item.isShowPrice()) {
            holder.setVisible(R.id.price, true);
            if (item.getPrice() > 0) {
                holder.setPriceSpannableText(R.id.price, item.getPrice());
            } else {
                // Only the non-positive branch forces 14 sp text and the color_FF4555 color before
                // setting the plain string.
                TextView priceText = holder.getView(R.id.price);
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                priceText.setTextColor(ResUtils.getColor(R.color.color_FF4555));
                if (item.getPrice() == 0) {
                    holder.setText(R.id.price, ResUtils.getString(R.string.all_future_price_free));
                } else {
                    holder.setText(R.id.price, ResUtils.getString(R.string.all_future_unkown_price));
                }
            }
        } else {
            holder.setGone(R.id.price, false);
        }

        CardLabelContainer labelContainer = holder.getView(R.id.label_container);
        List<ChannelDataItem> customData = item.getCustomData();
        // Any of the three checks switches the label row off, and size() is tested before get(0)
        // so an empty list never reaches an index lookup.
        if (customData == null || customData.size() == 0 || customData.get(0).getItemContentList() == null) {
            holder.setGone(R.id.label_container, false);
        } else {
            holder.setGone(R.id.label_container, true);
            // The container id is registered for click callbacks through the holder only in this
            // branch, when labels are present.
            holder.addOnClickListener(R.id.label_container);

            // Only the first customData entry supplies labels. Its item list is passed straight to
            // the adapter, so a null list hides the row above, because getCount calls size() on it.
            List<ChannelDataSubItem> itemList = customData.get(0).getItemContentList();
            Card_1tr_a_005.CardLabelAdapter adapter = new Card_1tr_a_005.CardLabelAdapter(mContext, itemList);
            labelContainer.setAdapter(adapter);
        }
    }
}

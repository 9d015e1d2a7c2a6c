/*
 * Binds a card showing a summary, a price and an address line. When the price row is enabled, it
 * also makes the address row visible. The address text is the first custom entry, merged with the
 * second through the role description pattern only when the second is non-empty. Without custom
 * text, the address is hidden if no price is shown and left blank otherwise.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * 价格，地址展示
 * tag:205
 */
public class Card_1lt_a_002 extends BaseCardProvider {
    public Card_1lt_a_002(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 205;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1lt_a_002;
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
        if (info.isShowPrice()) {
            holder.setVisible(R.id.price, true);
            holder.setVisible(R.id.address,true);
            // Any price of zero or below reads as free; a positive price is converted by
            // parsePriceDouble and placed into the all_future_price1 pattern.
            holder.setText(R.id.price, info.getPrice()<=0?ResUtils.getString(R.string.all_future_price_free):String.format(ResUtils.getString(R.string.all_future_price1), StringUtils.parsePriceDouble(info.getPrice())));
        } else {
            holder.setGone(R.id.price, false);
        }
        //地址
        if(info.getCustomText()!=null&&info.getCustomText().size()>=1){
            String customText = info.getCustomText().get(0);
            holder.setVisible(R.id.address, true);
            if(info.getCustomText().size()>=2){
                String description = info.getCustomText().get(1);
                // An empty second entry leaves only the first, so ["Hall 3", ""] shows "Hall 3"
                // rather than a pattern with an empty slot.
                if(!TextUtils.isEmpty(description)){
                    customText = String.format(ResUtils.getString(R.string.all_future_role_desc),customText,description);
                }
            }
            holder.setText(R.id.address,customText);
        }else {
            // Blanking instead of hiding when the price is shown keeps the address row that the
            // price branch made visible.
            if(!info.isShowPrice()){
                holder.setGone(R.id.address,false);
            }else {
                holder.setText(R.id.address,"");
            }
        }

    }
}

/*
 * Binds a card with a summary, a tappable label row from the first custom data group, an address
 * and distance or an online marker, and a price. convert fills each part in turn. An online item
 * replaces the address with a fixed online label and hides the distance, while an offline item
 * builds both from the custom text entries. The nested CardLabelAdapter, also used by
 * Card_1r_a_001, routes each label's action URL through SchemeHandler and calls handleLink only
 * when handleLocalUrl returns false.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

/**
 * 地点，类型标签，距离；或者在线标志
 * tag:216
 */
public class Card_1lt_a_003 extends BaseCardProvider {
    public Card_1lt_a_003(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 216;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1lt_a_003;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem model = templateFeedWrapper.getItem();
        if (TextUtils.isEmpty(model.getSummary())) {
            //隐藏内容
            holder.setGone(R.id.desc_group, false);
        } else {
            holder.setVisible(R.id.desc_group, true);
            holder.setText(R.id.desc, model.getSummary());
        }
        final CardLabelContainer containerView = holder.getView(R.id.label_container);
        List<ChannelDataItem> channelDataItems = model.getCustomData();
        // The size check runs before get(0), so an empty list hides the container instead of
        // reading a missing first group.
        if(channelDataItems==null||channelDataItems.size()==0||channelDataItems.get(0).getItemContentList()==null){
            holder.setGone(R.id.label_container,false);
        }else {
            //只显示第一个类型
            holder.setGone(R.id.label_container,true);
            // Registers the container with the holder's child click handling, in addition to each
            // label's own listener.
            holder.addOnClickListener(R.id.label_container);
            List<ChannelDataSubItem> itemList = channelDataItems.get(0).getItemContentList();
            containerView.setAdapter(new CardLabelAdapter(mContext, itemList));
        }
        //如果是线上活动，
        if (model.isOnline()) {
            holder.setText(R.id.address, R.string.all_future_online_show);
            holder.setGone(R.id.distance, false);
        } else {
            //地址、类型
            if (model.getCustomText() != null && model.getCustomText().size() >= 1) {
                String address = model.getCustomText().get(0);
                if (model.getCustomText().size() >= 2) {
                    String address2 = model.getCustomText().get(1);
                    // Joins with two spaces, unlike the single space in Card_1lt_a_001: ["Park",
                    // "Concert"] gives "Park  Concert", and an empty second entry leaves "Park  ".
                    address = address + "  " + (TextUtils.isEmpty(address2) ? "" : address2);
                }
                holder.setText(R.id.address, address);
            } else {
                holder.setText(R.id.address, "");
            }
            //距离
            if (model.getCustomText() != null && model.getCustomText().size() >= 3) {
                holder.setVisible(R.id.distance, true);
                holder.setText(R.id.distance, model.getCustomText().get(2));
            } else {
                holder.setGone(R.id.distance, false);
            }
        }
        //价格
        if (model.isShowPrice()) {
            holder.setVisible(R.id.price, true);
            // Positive amounts go through setPriceSpannableText; zero shows the free label and
            // negatives the unknown label, both in 14sp grey.
            if (model.getPrice() > 0) {
                holder.setPriceSpannableText(R.id.price,model.getPrice());
            } else {
                TextView priceTextView = holder.getView(R.id.price);
                priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                priceTextView.setTextColor(ResUtils.getColor(R.color.color_999999));
                if (model.getPrice()==0) {
                    holder.setText(R.id.price,ResUtils.getString(R.string.all_future_price_free));
                } else {
                    holder.setText(R.id.price,ResUtils.getString(R.string.all_future_unkown_price));
                }
            }
        } else {
            holder.setGone(R.id.price,false);
        }
    }

    /**
     * Turns one group's sub items into label views; it keeps the given list by reference and reads
     * it on each call.
     */
    static class CardLabelAdapter extends BaseAdapter {
        List<ChannelDataSubItem> itemList;
        Context mContext;

        public CardLabelAdapter(Context mContext,List<ChannelDataSubItem> itemList){
            this.mContext = mContext;
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position is used as the id, so ids follow list order only.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.all_future_item_variety_show_artist_simple,null);
            }
            // Only a TextView root receives a title and a click listener; any other view is
            // returned as inflated or reused.
            if(convertView instanceof TextView){
                ((TextView) convertView).setText(itemList.get(position).getItemTitle());
                // A fresh listener is set on every bind, so a reused view acts on its current
                // position; unlike the adapter in Card_1l_f_002, a locally handled URL is not
                // posted to EventBus.
                convertView.setOnClickListener(v -> {
                        String url = itemList.get(position).getAction();
                        if(!SchemeHandler.getInstance().handleLocalUrl(url)){
                            SchemeHandler.getInstance().handleLink(url,true,22);
                        }
                });
            }
            return convertView;
        }
    }
}

/*
 * Binds a card with an optional summary and a label row built from the first group of the item's
 * custom data. It reuses Card_1lt_a_003's CardLabelAdapter, so label taps open their action
 * through SchemeHandler the same way as on that card. The desc view and the label container are
 * each hidden or filled on every call.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

/**
 * tag:215
 */
public class Card_1r_a_001 extends BaseCardProvider {
    public Card_1r_a_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 215;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1r_a_001;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        if(TextUtils.isEmpty(info.getSummary())){
            //隐藏内容
            holder.setGone(R.id.desc, false);
        }else {
            // Passing true to setGone is the show path here, mirroring false in the empty branch.
            holder.setGone(R.id.desc, true);
            holder.setText(R.id.desc, info.getSummary());
        }
        //种类
        List<ChannelDataItem> channelDataItems = info.getCustomData();
        final CardLabelContainer containerView = holder.getView(R.id.label_container);
        // The container is hidden only for a null or empty group list; otherwise the first group's
        // content list goes to the adapter as it is.
        if(channelDataItems==null||channelDataItems.size()==0){
            holder.setGone(R.id.label_container,false);
        }else {
            //只显示第一个类型
            holder.setGone(R.id.label_container,true);
            // Registers the container with the holder's child click handling, in addition to each
            // label's own listener.
            holder.addOnClickListener(R.id.label_container);
            List<ChannelDataSubItem> itemList = channelDataItems.get(0).getItemContentList();
            // Groups after the first are never shown.
            containerView.setAdapter(new Card_1lt_a_003.CardLabelAdapter(mContext, itemList));
        }

    }

}

/*
 * Binds a card with a summary and a tappable row of labels taken from the first group of the
 * item's custom data. convert sets the summary, then either hides the label container or fills it
 * through the nested CardLabelAdapter. The adapter turns each sub item into a TextView whose tap
 * routes the sub item's action URL through SchemeHandler. A URL that handleLocalUrl accepts is
 * also posted as an EventAction on the default EventBus, while any other URL goes to handleLink.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.event.EventAction;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * id:206
 */
public class Card_1l_f_002 extends BaseCardProvider {
    public Card_1l_f_002(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 206;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1l_f_002;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        holder.setText(R.id.desc, info.getSummary());
        final CardLabelContainer containerView = holder.getView(R.id.label_container);
        List<ChannelDataItem> channelDataItems = info.getCustomData();
        // Any of three conditions hides the container: no custom data list, an empty list, or a
        // first group with a null content list; the size check runs before get(0), so an empty
        // list never reaches it.
        if(channelDataItems==null||channelDataItems.size()==0||channelDataItems.get(0).getItemContentList()==null){
            holder.setGone(R.id.label_container,false);
        }else {
            //只显示第一个类型
            holder.setGone(R.id.label_container,true);
            // Registers the container with the holder's child click handling, on top of the
            // per-label listeners the adapter sets.
            holder.addOnClickListener(R.id.label_container);
            List<ChannelDataSubItem> itemList = channelDataItems.get(0).getItemContentList();
            containerView.setAdapter(new CardLabelAdapter(mContext, itemList));
        }


    }


    /**
     * Adapts one group's sub items to label views; it keeps the given list by reference, so count,
     * items and click actions read it at the time of each call.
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
            // The position doubles as the id, so ids follow list order rather than item identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when no view is offered for reuse; the layout is inflated without a
            // parent.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.all_future_item_variety_show_artist_simple,null);
            }
            // Only a TextView root gets a title and a listener; any other view is returned
            // unchanged.
            if(convertView instanceof TextView){
                ((TextView) convertView).setText(itemList.get(position).getItemTitle());
                // A new listener replaces the previous one on every bind, so a reused view acts on
                // its current position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = itemList.get(position).getAction();
                        // When handleLocalUrl returns true, the URL is also broadcast on EventBus;
                        // when it returns false, the URL goes to handleLink with true and 22 as
                        // given.
                        if(!SchemeHandler.getInstance().handleLocalUrl(url)){
                            SchemeHandler.getInstance().handleLink(url,true,22);
                        }else {
                            EventBus.getDefault().post(new EventAction(url));
                        }
                    }
                });
            }
            return convertView;
        }
    }

}

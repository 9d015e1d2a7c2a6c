/*
 * Binds a card that shows the item summary and, when the item carries custom data, a vertical
 * nested list with one text row per data entry under an optional header. For every bind, convert
 * runs the base binding and sets the summary. It then installs a fresh LinearLayoutManager and
 * CustomDataAdapter on rv_data, so nothing from a previous item's list is reused.
 * CustomDataAdapter turns each ChannelDataItem into one line built from its sub-item titles.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_1tr_a_001 extends BaseCardProvider {

    public Card_1tr_a_001(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1tr_a_001;
    }

    @Override
    public int viewType() {
        return 200;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(holder, data, position);
        FeedItem item = data.getItem();
        // The summary is set with no empty check, unlike the sibling cards, and no visibility
        // change is made for an empty summary.
        holder.setText(R.id.desc, item.getSummary());
        List<ChannelDataItem> dataList = item.getCustomData();
        // Null and empty lists both take the first branch, so neither the nested list nor its
        // header is set up.
        if (dataList == null || dataList.size() == 0) {
            holder.setGone(R.id.data_group, false);
        } else {
            holder.setGone(R.id.data_group, true);
            RecyclerView rvData = holder.getView(R.id.rv_data);
            //设置RecycleView 管理器
            rvData.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            //设置Adapter
            rvData.setAdapter(new CustomDataAdapter(dataList));

            List<String> customText = item.getCustomText();
            // Only the second custom-text entry feeds the header, with a colon appended; a single
            // entry is not enough and switches the header off.
            if (customText != null && customText.size() >= 2) {
                holder.setGone(R.id.data_header, true);
                holder.setText(R.id.data_header, customText.get(1) + ":");
            } else {
                holder.setGone(R.id.data_header, false);
            }
        }
    }

    /**
     * Adapter for the nested list: one row per ChannelDataItem, bound to the text view in
     * all_future_item_template_custom_data.
     */
    static class CustomDataAdapter extends BaseQuickAdapter<ChannelDataItem, BaseViewHolder> {

        public CustomDataAdapter(List<ChannelDataItem> data) {
            super(R.layout.all_future_item_template_custom_data, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelDataItem item) {
            // Each sub-item title is replaced by the all_future_channel_custom_str1 format of
            // title and remark when a remark exists. The results are joined with "、" and no
            // trailing separator, so sub-items A (remark r) and B give format(str1, A, r) + "、" +
            // B.
            List<ChannelDataSubItem> subItems = item.getItemContentList();
            StringBuilder contents = new StringBuilder("");
            if (subItems != null && subItems.size() >0) {
                for (int i = 0; i < subItems.size(); i++) {
                    ChannelDataSubItem subItem = subItems.get(i);
                    String name = subItem.getItemTitle();
                    String remark = subItem.getRemark();
                    if (!TextUtils.isEmpty(remark)) {
                        name = String.format(mContext.getString(R.string.all_future_channel_custom_str1), name, remark);
                    }
                    if (i < subItems.size() - 1) {
                        contents.append(name).append("、");
                    } else {
                        contents.append(name);
                    }
                }
            }

            // A null or empty sub-item list leaves contents as "", so the row still shows the
            // content title formatted with an empty second argument.
            helper.setText(R.id.text, String.format(mContext.getString(R.string.all_future_channel_custom_str), item.getContentTitle(), contents.toString()));
        }
    }
}

/*
 * Binds a card with a formatted time header and a summary that is shown only for items without a
 * board. When the header extra is present, it is placed into the card_sub_time_format1 pattern;
 * otherwise the header is cleared to an empty string. The summary group is shown only when
 * getBoard() is null and the summary is non-empty.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * tag:201
 */
public class Card_1r_f_001 extends BaseCardProvider {
    public Card_1r_f_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 201;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1r_f_001;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        //时间
        if (!TextUtils.isEmpty(info.getHeaderExtra())) {
            holder.setText(R.id.tv_header_extra, String.format(ResUtils.getString(R.string.card_sub_time_format1), info.getHeaderExtra()));
        } else {
            // Cleared rather than hidden, so a reused holder drops the previous item's time text.
            holder.setText(R.id.tv_header_extra, "");
        }
        // An item with a board hides the summary group even when it has a summary.
        if(info.getBoard()==null&&!TextUtils.isEmpty(info.getSummary())){
            //显示内容
            holder.setGone(R.id.desc_group, true);
            holder.setText(R.id.desc, info.getSummary());
        }else {
            holder.setGone(R.id.desc_group, false);
        }
    }
}

/*
 * Binds a card whose summary text is always set and whose role line is built from the first one or
 * two custom text entries. With two or more entries, both go into the role description pattern.
 * With exactly one entry, it is shown as is. With none, or a null list, the role_desc view is
 * hidden.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

/**
 * id:202
 */
public class Card_1l_f_001 extends BaseCardProvider {
    public Card_1l_f_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int viewType() {
        return 202;
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1l_f_001;
    }

    @Override
    public void convert(FeedViewHolder holder, TemplateFeedWrapper<FeedItem> templateFeedWrapper, int position) {
        super.convert(holder, templateFeedWrapper, position);
        FeedItem info = templateFeedWrapper.getItem();
        // Set even when the summary is empty or null; this card has no branch that hides desc.
        holder.setText(R.id.desc,info.getSummary());
        if(info.getCustomText()!=null){
            if (info.getCustomText().size() >= 2) {
                holder.setGone(R.id.role_desc,true);
                // Example: entries ["A","B","C"] fill the two slots of the pattern with "A" and
                // "B"; "C" is never read.
                holder.setText(R.id.role_desc, String.format(ResUtils.getString(R.string.all_future_role_desc), info.getCustomText().get(0), info.getCustomText().get(1)));
            } else if (info.getCustomText().size() == 1) {
                holder.setGone(R.id.role_desc,true);
                holder.setText(R.id.role_desc,info.getCustomText().get(0));
            } else {
                // An empty list hides the line just like a null list below, so a reused holder
                // does not keep an old role text.
                holder.setGone(R.id.role_desc,false);
            }
        }else {
            holder.setGone(R.id.role_desc,false);
        }
    }
}

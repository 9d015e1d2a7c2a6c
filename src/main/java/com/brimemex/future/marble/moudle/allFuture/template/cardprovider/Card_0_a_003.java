/*
 * Card of view type 222 for a two-sided matchup, with title and subtitle taken from custom text as
 * in type 221. It fills host and guest names from the first two custom data entries, each entry's
 * item titles joined with "/". The middle label shows either the score text or a default "VS", and
 * the summary goes to desc.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_0_a_003 extends BaseCardProvider {

    public Card_0_a_003(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_0_a_003;
    }

    @Override
    public int viewType() {
        return 222;
    }

    @Override
    public void convert(FeedViewHolder baseViewHolder, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(baseViewHolder, data, position);

        FeedItem item = data.getItem();
        List<String> customText = item.getCustomText();
        // Same positional title and subtitle rules as Card_0_a_002, without the third middle-label
        // entry.
        if (customText != null) {
            if (customText.size() >= 1) {
                baseViewHolder.setText(R.id.title, customText.get(0));
            }
            if (customText.size() >= 2) {
                baseViewHolder.setGone(R.id.subtitle, true);
                baseViewHolder.setText(R.id.subtitle, customText.get(1));
                TextView subTitle = baseViewHolder.getView(R.id.subtitle);
                if (customText.get(0).isEmpty()) {
                    subTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    subTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_card_match_line, 0, 0, 0);
                }
            }
        }

        List<ChannelDataItem> customData = item.getCustomData();
        // Needs at least two entries: the first feeds the host name, the second the guest name,
        // and any further entries are ignored. With fewer than two, both name views get the false
        // flag.
        if (customData != null && customData.size() >= 2) {
            baseViewHolder.setGone(R.id.host_name, true);
            baseViewHolder.setGone(R.id.guest_name, true);

            ChannelDataItem channelDataItem = customData.get(0);
            String hostItemStr = "";
            // The separator goes only between titles: ["A","B","C"] gives "A/B/C", a single item
            // gives "A", and an empty list gives "".
            for (int i = 0; i < channelDataItem.getItemContentList().size(); i++) {
                hostItemStr += channelDataItem.getItemContentList().get(i).getItemTitle();
                if (i < channelDataItem.getItemContentList().size() - 1) {
                    hostItemStr += "/";
                }
            }
            baseViewHolder.setText(R.id.host_name, hostItemStr);

            // The same variable is reused for the second entry, which supplies the guest side.
            channelDataItem = customData.get(1);
            String guestItemStr = "";
            for (int i = 0; i < channelDataItem.getItemContentList().size(); i++) {
                guestItemStr += channelDataItem.getItemContentList().get(i).getItemTitle();
                if (i < channelDataItem.getItemContentList().size() - 1) {
                    guestItemStr += "/";
                }
            }
            baseViewHolder.setText(R.id.guest_name, guestItemStr);

        } else {
            baseViewHolder.setGone(R.id.host_name, false);
            baseViewHolder.setGone(R.id.guest_name, false);
        }

        // Empty, null or any casing of "vs" shows a literal "VS" in color_666666, so "vs" displays
        // as "VS". Any other text, such as "2:1", is shown as given in color_333333.
        if (TextUtils.isEmpty(item.getScoreText()) || item.getScoreText().equalsIgnoreCase("VS")) {
            baseViewHolder.setTextColor(R.id.tv_mid, ResUtils.getColor(R.color.color_666666));
            baseViewHolder.setText(R.id.tv_mid, "VS");
        } else {
            baseViewHolder.setTextColor(R.id.tv_mid, ResUtils.getColor(R.color.color_333333));
            baseViewHolder.setText(R.id.tv_mid, item.getScoreText());
        }

        // Summary rule is the same as in the other cards: null or empty gives desc the false flag.
        if (TextUtils.isEmpty(item.getSummary())) {
            baseViewHolder.setGone(R.id.desc, false);
        } else {
            baseViewHolder.setGone(R.id.desc, true);
            baseViewHolder.setText(R.id.desc, item.getSummary());
        }

    }
}

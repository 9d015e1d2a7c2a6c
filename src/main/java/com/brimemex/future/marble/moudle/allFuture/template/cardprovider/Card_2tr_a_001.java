/*
 * Binds a two-team match card. The title and optional subtitle come from the item's custom text
 * list, the host and guest names and images from the first two custom data entries, the middle
 * label from the score text, and the description from the summary. convert first lets the base
 * provider bind, then sets each region in turn and hides any region whose data is missing.
 * renderTeam fills one side from the first sub item of a data entry and loads its image through
 * Glide, using the context inherited from the base provider.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bumptech.glide.Glide;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_2tr_a_001 extends BaseCardProvider {

    public Card_2tr_a_001(FeedInfo.FeedStyle feedStyle) {
        super(feedStyle);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_2t_a_001;
    }

    @Override
    public void convert(FeedViewHolder feedViewHolder, TemplateFeedWrapper<FeedItem> feedItemTemplateFeedWrapper, int position) {
        // Runs before the card-specific steps, so any view this method also sets ends up with the
        // value set here.
        super.convert(feedViewHolder, feedItemTemplateFeedWrapper, position);
        FeedItem feedItem = feedItemTemplateFeedWrapper.getItem();
        List<String> customText = feedItem.getCustomText();
        if (customText.size() >= 1) {
            feedViewHolder.setText(R.id.title, customText.get(0));
        }
        // setGone is passed true to show a view and false to hide it, as the empty checks show.
        // The subtitle shows only when a second entry exists and is non-empty. A list with one
        // entry, or an empty second entry, hides it.
        if (customText.size() >= 2) {
            if (TextUtils.isEmpty(customText.get(1))) {
                feedViewHolder.setGone(R.id.subtitle, false);
            } else {
                feedViewHolder.setGone(R.id.subtitle, true);
                feedViewHolder.setText(R.id.subtitle, customText.get(1));
                TextView subTyitle = feedViewHolder.getView(R.id.subtitle);
                // The drawable at the subtitle's start appears only when a title precedes it. With
                // an empty title it is cleared, so a recycled view does not keep it from an
                // earlier bind.
                if (customText.get(0).isEmpty()) {
                    subTyitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                } else {
                    subTyitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_card_match_line, 0, 0, 0);
                }

            }

        } else {
            feedViewHolder.setGone(R.id.subtitle, false);
        }
        List<ChannelDataItem> customData = feedItem.getCustomData();
        // With fewer than two data entries, or none, both team sides and the middle label are
        // hidden. The card then shows only the title, subtitle and description.
        if (customData != null && customData.size() >= 2) {
            feedViewHolder.setGone(R.id.host_name, true);
            feedViewHolder.setGone(R.id.guest_name, true);
            feedViewHolder.setGone(R.id.host_img, true);
            feedViewHolder.setGone(R.id.guest_img, true);
            feedViewHolder.setGone(R.id.tv_mid, true);

            // Entry 0 fills the host side and entry 1 the guest side; any further entries are
            // ignored.
            renderTeam(customData.get(0), feedViewHolder, R.id.host_name, R.id.host_img);
            renderTeam(customData.get(1), feedViewHolder, R.id.guest_name, R.id.guest_img);

        } else {
            feedViewHolder.setGone(R.id.host_name, false);
            feedViewHolder.setGone(R.id.guest_name, false);
            feedViewHolder.setGone(R.id.host_img, false);
            feedViewHolder.setGone(R.id.guest_img, false);
            feedViewHolder.setGone(R.id.tv_mid, false);
        }
        // Any score other than an empty one or "VS" in any letter case is shown in the darker
        // color. For example "2:1" is shown as is, while "" or "vs" both show "VS" in the lighter
        // color. Both branches set the color and the text, so a recycled view never keeps the
        // other branch's style.
        if (!TextUtils.isEmpty(feedItem.getScoreText()) && !feedItem.getScoreText().equalsIgnoreCase("VS")) {
            feedViewHolder.setTextColor(R.id.tv_mid, ResUtils.getColor(R.color.color_333333));
            feedViewHolder.setText(R.id.tv_mid, feedItem.getScoreText());
        } else {
            feedViewHolder.setTextColor(R.id.tv_mid, ResUtils.getColor(R.color.color_666666));
            feedViewHolder.setText(R.id.tv_mid, "VS");
        }
        // The description is shown only when the summary is non-empty.
        if (TextUtils.isEmpty(feedItem.getSummary())) {
            feedViewHolder.setGone(R.id.desc, false);
        } else {
            feedViewHolder.setGone(R.id.desc, true);
            feedViewHolder.setText(R.id.desc, feedItem.getSummary());
        }
    }

    /**
     * Uses the first sub item of the entry for the name and the image. A null entry or an empty
     * sub list returns without touching the views, so they keep whatever they held before.
     */
    private void renderTeam(ChannelDataItem channelDataItem, FeedViewHolder viewHolder, int nameTextViewRes, int imgRes) {
        if (channelDataItem == null) {
            return;
        }
        List<ChannelDataSubItem> itemContentList = channelDataItem.getItemContentList();
        if (itemContentList != null && itemContentList.size() > 0) {
            ChannelDataSubItem itemData = itemContentList.get(0);

            viewHolder.setText(nameTextViewRes, itemData.getItemTitle());
            ImageObject cover = itemData.getCover();
            // A non-empty cover URL is loaded with the placeholder shown while it loads; otherwise
            // the placeholder is shown.
            if (cover != null && !TextUtils.isEmpty(cover.getUrl())) {

                Glide.with(mContext)
                        .load(cover.getUrl())
                        .placeholder(R.drawable.icon_place_holder)
                        .into((ImageView) viewHolder.getView(imgRes));
            } else {
                // Loading null rather than skipping the call still replaces any image a recycled
                // view shows from another item.
                Glide.with(mContext)
                        .load((String) null)
                        .placeholder(R.drawable.icon_place_holder)
                        .into((ImageView) viewHolder.getView(imgRes));
            }
        }
    }

    @Override
    public int viewType() {
        return 220;
    }
}

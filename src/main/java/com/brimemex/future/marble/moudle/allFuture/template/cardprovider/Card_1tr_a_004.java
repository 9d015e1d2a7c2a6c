/*
 * Binds a card whose description line is repositioned at draw time based on how many lines the
 * rest of the card occupies. convert first registers a one-shot pre-draw listener on the current
 * activity's decor view. It then binds the summary, labels, online or address text, distance and
 * price, adding to the shared showLines counter for the rows it fills. The listener runs on the
 * next draw pass, after convert has returned, so it sees those additions plus the title's line
 * count capped at 2. From that total it picks one of two constraint setups for desc.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;

import java.util.List;

public class Card_1tr_a_004 extends BaseCardProvider {

    public Card_1tr_a_004(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1tr_a_004;
    }

    @Override
    public int viewType() {
        return 213;
    }

    @Override
    public void convert(FeedViewHolder helper, TemplateFeedWrapper<FeedItem> data, int position) {
        super.convert(helper, data, position);
        // A one-element array lets the anonymous listener and the code below add to the same
        // count, which a plain captured local could not.
        int[] showLines = {0};
        final TextView tvTitle = (TextView) helper.getView(R.id.title);
        // The listener is attached to the window's decor view rather than to this item's views,
        // and it relies on MyActivityManager having a current activity.
        View decorView = MyActivityManager.getInstance().getCurrentActivity().getWindow().getDecorView();
        ViewTreeObserver vto = decorView.getViewTreeObserver();
        //监听View绘制过程的回调
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measures the title's wrapped line count with its own paint and current width,
                // counting at most 2, so a three-line title adds 2.
                StaticLayout layout = new StaticLayout(tvTitle.getText(), tvTitle.getPaint(), tvTitle.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                if (layout.getLineCount() > 2) {
                    showLines[0] += 2;
                } else {
                    showLines[0] += layout.getLineCount();
                }
                Barrier barrier = (Barrier) helper.getView(R.id.item_barrier);
                TextView tvDesc = (TextView) helper.getView(R.id.desc);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvDesc.getLayoutParams();
                params.startToStart = R.id.title;
                // Two or fewer counted lines put desc beside the picture: bottom-aligned with it,
                // ending at its start, on one ellipsized line, with the picture taken out of the
                // barrier. For example, a one-line title plus an address gives 2 and takes this
                // branch, while adding a price makes 3 and takes the other.
                if (showLines[0] <= 2) {
                    params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    params.bottomToBottom = R.id.pic;
                    params.endToStart = R.id.pic;
                    params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    barrier.removeView(helper.getView(R.id.pic));
                    tvDesc.setSingleLine();
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // More lines drop desc below item_barrier, which now includes the picture
                    // again, and stretch it to the parent's end with up to two lines.
                    params.topToBottom = R.id.item_barrier;
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToStart = ConstraintLayout.LayoutParams.UNSET;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    barrier.addView(helper.getView(R.id.pic));
                    // Single-line off first: turning it off resets the line limit to unlimited.
                    tvDesc.setSingleLine(false);
                    tvDesc.setMaxLines(2);
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                }
                // The new constraints take effect only once the params are set back on the view.
                tvDesc.setLayoutParams(params);
                // Removed after its first run, so the layout is decided once per convert.
                // Returning false cancels this draw pass so the next one uses the new constraints.
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        FeedItem item = data.getItem();
        if (TextUtils.isEmpty(item.getSummary())) {
            helper.setGone(R.id.desc_group, false);
        } else {
            helper.setVisible(R.id.desc_group, true);
            helper.setText(R.id.desc, item.getSummary());
        }

        CardLabelContainer labelContainer = helper.getView(R.id.label_container);
        List<ChannelDataItem> customData = item.getCustomData();
        if (customData == null || customData.size() == 0) {
            helper.setGone(R.id.label_container, false);
        } else {
            // The label row counts as one line whenever the custom-data list is non-empty.
            showLines[0] += 1;
            helper.setGone(R.id.label_container, true);
            helper.addOnClickListener(R.id.label_container);

            List<ChannelDataSubItem> itemList = customData.get(0).getItemContentList();
            Card_1lt_a_003.CardLabelAdapter adapter = new Card_1lt_a_003.CardLabelAdapter(mContext, itemList);
            labelContainer.setAdapter(adapter);
        }

        // Online items show the first custom-text entry in tv_online and count one line whether or
        // not that entry exists. Offline items count the address line only when custom text
        // supplies it.
        if (item.isOnline()) {
            showLines[0] += 1;
            helper.setGone(R.id.address, false);
            helper.setGone(R.id.tv_online, true);
            if (item.getCustomText() != null && item.getCustomText().size() > 0) {
                helper.setText(R.id.tv_online, (CharSequence) item.getCustomText().get(0));
            }
        } else {
            helper.setGone(R.id.address, true);
            helper.setGone(R.id.tv_online, false);

            if (item.getCustomText() != null && item.getCustomText().size() >= 1) {
                String location = item.getCustomText().get(0);
                if (item.getCustomText().size() >= 2) {
                    String location2 = item.getCustomText().get(1);
                    location += " " + (TextUtils.isEmpty(location2) ? "" : location2);
                }
                helper.setText(R.id.address, location);
                showLines[0] += 1;
            } else {
                helper.setGone(R.id.address, false);
            }

            // Distance needs a third custom-text entry, so ["A", "B", "C"] shows "A B" as the
            // address and "C" as the distance. The distance adds nothing to showLines.
            if (item.getCustomText() != null && item.getCustomText().size() >= 3) {
                helper.setVisible(R.id.distance, true);
                helper.setText(R.id.distance, (CharSequence) item.getCustomText().get(2));
            } else {
                helper.setGone(R.id.distance, false);
            }
        }

        if (item.isShowPrice()) {
            showLines[0] += 1;
            helper.setVisible(R.id.price, true);
            if (item.getPrice() > 0) {
                helper.setPriceSpannableText(R.id.price, item.getPrice());
            } else {
                TextView priceText = helper.getView(R.id.price);
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                priceText.setTextColor(ResUtils.getColor(R.color.color_FF4555));
                if (item.getPrice() == 0) {
                    helper.setText(R.id.price, ResUtils.getString(R.string.all_future_price_free));
                } else {
                    helper.setText(R.id.price, ResUtils.getString(R.string.all_future_unkown_price));
                }
            }
        } else {
            helper.setGone(R.id.price, false);
        }

        // The board only raises the count the listener reads; nothing in this method binds it.
        if (item.getBoard() != null) {
            showLines[0] += 1;
        }
    }

}

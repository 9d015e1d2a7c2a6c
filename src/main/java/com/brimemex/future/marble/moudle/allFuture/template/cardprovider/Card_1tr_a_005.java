/*
 * Binds a card with a title, an optional summary, a label row and a picture, and decides at draw
 * time whether the description sits beside the picture or beneath it. convert queues a one-shot
 * pre-draw listener on the current activity's decor view. It then binds the summary and labels,
 * adding to the shared showLines counter for the label row and for a board. The listener runs
 * afterwards, adds the title's line count capped at 2, and sets desc's constraints.
 * CardLabelAdapter, nested here and also used by Card_1tr_a_002, turns sub-items into tappable
 * labels that open each item's action.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataItem;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelDataSubItem;
import com.brimemex.future.marble.moudle.allFuture.common.myview.CardLabelContainer;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedInfo;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem;
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper;
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler;

import java.util.List;

public class Card_1tr_a_005 extends BaseCardProvider {

    public Card_1tr_a_005(FeedInfo.FeedStyle style) {
        super(style);
    }

    @Override
    public int layout() {
        return R.layout.all_future_item_card_1tr_a_005;
    }

    @Override
    public int viewType() {
        return 214;
    }

    @Override
    public void convert(FeedViewHolder helper, TemplateFeedWrapper<FeedItem> data, final int position) {
        super.convert(helper, data, position);
        // A single-element array lets the listener and the code below share one mutable count.
        int[] showLines = {0};
        FeedItem item = data.getItem();
        final TextView tvTitle = (TextView) helper.getView(R.id.title);
        View decorView = MyActivityManager.getInstance().getCurrentActivity().getWindow().getDecorView();
        ViewTreeObserver vto = decorView.getViewTreeObserver();
        //监听View绘制过程的回调
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Title lines come from a StaticLayout at the title's current width, and anything
                // above 2 counts as 2.
                StaticLayout layout = new StaticLayout(tvTitle.getText(), tvTitle.getPaint(), tvTitle.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                if (layout.getLineCount() > 2) {
                    showLines[0] += 2;
                } else {
                    showLines[0] += layout.getLineCount();
                }
                TextView tvDesc = (TextView) helper.getView(R.id.desc);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvDesc.getLayoutParams();
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                // For example, a two-line title with no labels and no board gives 2, so desc goes
                // beside the picture on one line. The same title with labels gives 3 and moves
                // desc under the picture with two lines.
                if (showLines[0] <= 2) {
                    params.bottomToBottom = R.id.pic;
                    params.endToStart = R.id.pic;
                    params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                    params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                    tvDesc.setMaxLines(1);
                    tvDesc.setSingleLine();
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToStart = ConstraintLayout.LayoutParams.UNSET;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    // The lower position hangs directly from the picture rather than from a
                    // barrier, and start stays pinned to the parent in both branches.
                    params.topToBottom = R.id.pic;
                    // Single-line off first: turning it off resets the line limit to unlimited.
                    tvDesc.setSingleLine(false);
                    tvDesc.setMaxLines(2);
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                }
                tvDesc.setLayoutParams(params);
                // Runs once: the listener detaches itself, and returning false skips the current
                // draw so the next one uses the new params.
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        if (TextUtils.isEmpty(item.getSummary())) {
            helper.setGone(R.id.desc_group, false);
        } else {
            helper.setGone(R.id.desc_group, true);
            helper.setText(R.id.desc, item.getSummary());
        }

        CardLabelContainer labelContainer = helper.getView(R.id.label_container);
        List<ChannelDataItem> customData = item.getCustomData();
        // A first entry with a null item list switches the row off, so the adapter below is never
        // built around a null list.
        if (customData == null || customData.size() == 0 || customData.get(0).getItemContentList() == null) {
            helper.setGone(R.id.label_container, false);
        } else {
            showLines[0] += 1;
            helper.setGone(R.id.label_container, true);
            helper.addOnClickListener(R.id.label_container);

            List<ChannelDataSubItem> itemList = customData.get(0).getItemContentList();
            CardLabelAdapter adapter = new CardLabelAdapter(mContext, itemList);
            labelContainer.setAdapter(adapter);
        }

        // The board only raises the count the listener reads; it is not bound in this method.
        if (item.getBoard() != null) {
            showLines[0] += 1;
        }
    }

    /**
     * BaseAdapter over one entry's sub-items. The list is held by reference and must be non-null,
     * since getCount, getItem and getView index it directly.
     */
    static class CardLabelAdapter extends BaseAdapter {
        Context mContext;
        List<ChannelDataSubItem> itemList;

        public CardLabelAdapter(Context context, List<ChannelDataSubItem> itemList) {
            this.mContext = context;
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
            // Item ids are simply the positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given, or else inflates the label layout with no parent, so
            // the XML root's layout params are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.all_future_item_variety_show_artist_simple, null);
            }
            // Text and click handling apply only when the view is a TextView; any other view is
            // returned unchanged.
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(itemList.get(position).getItemTitle());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action is read at click time from the captured position. The local
                        // URL handler is tried first, and only if it returns false is the action
                        // passed to handleLink with true and 22.
                        String action = itemList.get(position).getAction();
                        boolean handle = SchemeHandler.getInstance().handleLocalUrl(action);
                        if (!handle) {
                            SchemeHandler.getInstance().handleLink(action, true, 22);
                        }
                    }
                });
            }
            return convertView;
        }
    }

}

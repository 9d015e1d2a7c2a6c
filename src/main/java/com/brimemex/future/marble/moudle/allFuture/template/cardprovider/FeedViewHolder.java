/*
 * Extends the shared view holder with formatting helpers for feed cards: a colored header
 * background, time labels with enlarged digits, a leaderboard row, a channel badge and a
 * multi-styled price. Each helper writes spans or visibility into views looked up by id. A
 * supportVideo flag is only stored and returned here.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder;
import com.brimemex.future.marble.moudle.allFuture.common.bean.BoardIntro;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelBadge;
import com.brimemex.future.marble.moudle.allFuture.common.util.DrawableUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedViewHolder extends BaseViewHolder {

    /**
     * Matches each run of ASCII digits, so "3 days 12 hours" yields the two runs "3" and "12".
     */
    private static final String REG_DIGIT = "[0-9]+";

    private boolean supportVideo = false;

    public FeedViewHolder(View view) {
        super(view);
    }

    public void setTimeHeader(int id, int color){
        // The drawable is built from the given color, white and a 3dp value converted to pixels.
        getView(id).setBackground(DrawableUtils.createItemHeaderDrawable(color, Color.WHITE, ResUtils.dp2pxInOffset(3.0f)));
    }

    public void setTimeLabel(int id, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        Pattern p = Pattern.compile(REG_DIGIT);
        Matcher m = p.matcher(text);
        // Each digit run gets a 15dip size, because the true argument means dip. The rest of the
        // text keeps the view's size.
        while (m.find()) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(15, true), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(id, spannableStringBuilder);
    }

    public void setLeaderBoard(int id, int leaderTagId, int leaderTitleId, BoardIntro board) {
        // Returns early when the card's layout has no such view, so a card without a leaderboard
        // row can still call this helper.
        if(getView(id) == null) return;

        if (board == null) {
            setGone(id, false);
        } else {
            setVisible(id, true);
            setText(leaderTagId, String.format(ResUtils.getString(R.string.rank_no), board.getBoardRanking()));
            setText(leaderTitleId, board.getBoardTitle());
            addOnClickListener( R.id.layout_leaderboard);
        }
    }

    public void setBadge(int layoutId, ChannelBadge badge) {
        // Uses the same early return as setLeaderBoard. Here a true second argument to setGone
        // shows the layout.
        if(getView(layoutId) == null) return;

        if (badge != null) {
            setGone(layoutId, true);
            DrawableUtils.parseBadge((TextView) getView(layoutId), badge);
        } else {
            setGone(layoutId, false);
        }
    }

    public void setPriceSpannableText(int textId, double price){
        String priceFormat = String.format(ResUtils.getString(R.string.all_future_price), StringUtils.parsePriceDouble(price));
        SpannableStringBuilder spannable = new SpannableStringBuilder(priceFormat);
        // The spans split the formatted string into three parts. Index 0 is set at 14dip, indices
        // 1 to length-2 at 18dip, bold and red, and the last character at 12dip, grey and regular.
        // For a 6-character string that is 0, 1..4 and 5. The format must yield at least two
        // characters; otherwise the range from 1 to length-1 would end before it starts.
        spannable.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.color_FF4555)), 0, priceFormat.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(18, true), 1, priceFormat.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true), priceFormat.length() - 1, priceFormat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.color_999999)), priceFormat.length() - 1, priceFormat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The override resets fake bold, skew and typeface itself. A plain StyleSpan(NORMAL) would
        // combine with whatever style the paint already has, so the last character could stay
        // bold.
        spannable.setSpan(new StyleSpan(Typeface.NORMAL){
            @Override
            public void updateDrawState(TextPaint ds) {
                Typeface old = ds.getTypeface();
                ds.setFakeBoldText(false);
                ds.setTextSkewX(0.0f);
                if (old != null) {
                    Typeface newFont = Typeface.create(old, Typeface.NORMAL);
                    ds.setTypeface(newFont);
                } else {
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }, priceFormat.length() - 1, priceFormat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, priceFormat.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(textId, spannable);
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }
}

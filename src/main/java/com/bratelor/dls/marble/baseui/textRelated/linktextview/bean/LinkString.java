/*
 * Copies the text of a LinkStringInfo into a SpannableStringBuilder and lays one ClickableSpan
 * over each valid link range, so that a tap on a link hands its LinkItem to the info's listener.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/** The text of a {@link LinkStringInfo} with each of its links made tappable. */
public class LinkString {

    private final SpannableStringBuilder spannableStringBuilder;

    public LinkString(LinkStringInfo info) {
        LinkHelper helper = info.getLinkHelper();
        spannableStringBuilder = new SpannableStringBuilder(helper.getText());
        for (final LinkItem item : helper.getLinkItems()) {
            // A LinkItem's end is inclusive while a span's end is exclusive, hence the +1, clipped
            // to the text; start 3 and end 7 in a 20-character text span 3 up to 8.
            int end = Math.min(item.getPositionEnd() + 1, spannableStringBuilder.length());
            // Items with a negative start, or a start not before the clipped end (which includes
            // starts past the text), get no span.
            if (item.getPositionStart() < 0 || item.getPositionStart() >= end) {
                continue;
            }
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The listener is looked up at tap time; a null listener makes the tap do
                    // nothing.
                    if (info.getListener() != null) {
                        info.getListener().onLinkClick(item);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(0xFF3975F6);
                    ds.setUnderlineText(false);
                }
            }, item.getPositionStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }
}

/*
 * Inline image span that draws its bitmap vertically centred on the text line and leaves extra
 * horizontal space around it. getSize widens the reported width by both margins, while draw only
 * shifts the image right by the left margin. The right margin therefore stays empty after the
 * image.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterSpaceImageSpan extends ImageSpan {

    private final int mMarginLeft;
    private final int mMarginRight;


    public CenterSpaceImageSpan(Context context, Bitmap b ) {
        this(context, b, 0, 0);
    }

    /**
     * Image span with extra horizontal space before and after the image.
     */
    public CenterSpaceImageSpan(Context context, Bitmap b, int marginLeft, int marginRight) {
        super(context, b);

        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        float newX = x + mMarginLeft;
        // center the drawable vertically on the text line
        int newY = (y + y + metricsInt.descent + metricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Save and restore keep the translation from shifting whatever is drawn after this span.
        canvas.save();
        canvas.translate(newX, newY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // super.getSize also fills fm from the drawable; only the width is widened, e.g. a 40px
        // image with a left margin of 8 reports 48.
        return mMarginLeft + super.getSize(paint, text, start, end, fm) + mMarginRight;
    }
}

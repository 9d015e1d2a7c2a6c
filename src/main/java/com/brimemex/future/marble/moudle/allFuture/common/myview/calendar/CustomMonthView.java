/*
 * Draws each day cell of a month grid for the haibin CalendarView. A selected cell gets a rounded
 * fill, and a day with a scheme gets a white circle in its top-right corner with the scheme text
 * over it. Every cell shows the day number above a lunar or festival label. Paints and sizes are
 * set once in the constructor. The selected, day and lunar paints and mItemWidth, mItemHeight and
 * mTextBaseLine come from MonthView.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 自定义MonthView
 */

public final class CustomMonthView extends MonthView {

    private Paint mTextPaint = new Paint();
    private Paint mSchemeTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    /**
     * Radius of the scheme circle, 7dp.
     */
    private float mRadio;
    /**
     * 点偏移量
     */
    private int mPadding;
    private float mSchemeBaseLine;
    /**
     * Corner radius of the selection fill, 8dp.
     */
    private int roundRect;

    public CustomMonthView(Context context) {
        super(context);

        //10dp
        mTextPaint.setTextSize(ResUtils.dp2pxInOffset(10));
        mTextPaint.setColor(0xFFFF4555);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        //10dp
        mSchemeTextPaint.setTextSize(ResUtils.dp2pxInOffset(10));
        mSchemeTextPaint.setColor(0xFFFF4555);
        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(Color.WHITE);
        mSchemeBasicPaint.setFakeBoldText(true);

        //7dp
        mRadio = ResUtils.dp2pxInOffset(7);
        //4dp
        mPadding = ResUtils.dp2pxInOffset(4);
        roundRect = ResUtils.dp2pxInOffset(8);

        Paint.FontMetrics metrics = mSchemeTextPaint.getFontMetrics();
        //此方法用于将scheme的文字基准线向下偏移，否则不会居中
        mSchemeBaseLine = mRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + ResUtils.dp2pxInOffset(1);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);

        // The fill spans the full cell height and is narrowed by mPadding on each side.
        float left = x + mPadding;
        float right = x + mItemWidth - mPadding;
        canvas.drawRoundRect(left, y, right, y + mItemHeight, roundRect, roundRect, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The text colour comes from each day's scheme, while the circle stays white.
        mSchemeTextPaint.setColor(calendar.getSchemeColor());
        // Centre x is cell right minus padding minus half the radius. With 7dp and 4dp, the centre
        // sits 7.5dp from the cell's right edge and the circle reaches to 0.5dp from it, with its
        // top at y.
        canvas.drawCircle(x + mItemWidth - mPadding - mRadio / 2, y + mRadio, mRadio, mSchemeBasicPaint);
        // Subtracting half the measured width centres the text on the circle's x, with a 1px shift
        // left and 2px down.
        canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadio / 2 -
                getTextWidth(calendar.getScheme()) / 2f - 1, y + mSchemeBaseLine + 2, mSchemeTextPaint);
    }

    private float getTextWidth(String text) {
        // Uses mTextPaint, which has the same 10dp bold size as mSchemeTextPaint, so the width
        // matches the drawn scheme text.
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number is lifted by a sixth of the cell height and the label lowered by a sixth;
        // for a 60px cell they are offset by -10 and +10 from mTextBaseLine + y.
        int top = y - mItemHeight / 6;
        String lunarDay = calendar.getLunar();
        //节气
        if (!TextUtils.isEmpty(calendar.getSpecialFestival())) {
            // A non-empty special festival replaces the lunar text.
            lunarDay = calendar.getSpecialFestival();
        }
        if (lunarDay != null && lunarDay.length() > 4) {
            // A label longer than 4 characters keeps its first 4 followed by "..."; a 6-character
            // label becomes 4 characters plus "...".
            lunarDay = lunarDay.substring(0, 4) + "...";
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(lunarDay, cx, mTextBaseLine + y + mItemHeight / 6,
                    mSelectedLunarTextPaint);
        } else {
            // Paint precedence is today first, then days of the current month, then days of other
            // months.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(lunarDay, cx, mTextBaseLine + y + mItemHeight / 6,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}

/*
 * Draws each day cell of a haibin calendar month grid: the day number above a short subtitle (the
 * lunar text, or a special festival name when one is set), a filled circle behind the selected
 * day, and, for marked days, a white circle in the top-right corner with the scheme text over it.
 * Paints and sizes are fixed in the constructor, and only onDrawScheme changes a paint per day.
 * Unselected days earlier than CalendarUtil's current calendar draw their number in the
 * other-month style, while their subtitle still follows the current-day and current-month rules.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil;

public final class CustomMonthView extends MonthView {

    /**
     * Only measures scheme text; it has the same 10dp bold settings as mSchemeTextPaint, so the
     * measured width matches the drawn text.
     */
    private Paint mTextPaint = new Paint();

    private float mRadius;
    private int mPadding;
    private float mSchemeBaseLine;
    private Paint mSchemeTextPaint = new Paint();
    private Paint mSchemeBasicPaint = new Paint();
    private int roundRect;

    public CustomMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(ResUtils.dp2pxInOffset(10));
        mTextPaint.setColor(0xFFFF4555);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mSchemeTextPaint.setTextSize(ResUtils.dp2pxInOffset(10));
        mSchemeTextPaint.setColor(0xFFFF4555);
        mSchemeTextPaint.setAntiAlias(true);
        mSchemeTextPaint.setFakeBoldText(true);

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(Color.WHITE);
        mSchemeBasicPaint.setFakeBoldText(true);


        mRadius = ResUtils.dp2pxInOffset(7);
        mPadding = ResUtils.dp2pxInOffset(4);
        roundRect = ResUtils.dp2pxInOffset(8);

        Paint.FontMetrics metrics = mSchemeTextPaint.getFontMetrics();
        // Baseline offset of the scheme text from the cell top, placed around the corner circle's
        // centre, which sits mRadius down. E.g. radius 21px, descent 6, bottom−top 30 and 1dp =
        // 3px give 21 − 6 + 15 + 3 = 33px.
        mSchemeBaseLine = mRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + ResUtils.dp2pxInOffset(1);


    }

    /**
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param isSelected 是否选中
     * @return 是否消费了onDrawSelected
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // The selected paint belongs to the base view, so its style is forced to FILL on every
        // call.
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, ResUtils.dp2pxInOffset(21), mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        mSchemeTextPaint.setColor(calendar.getSchemeColor());

        // The circle centre sits mPadding plus half a radius in from the right edge and one radius
        // down, so the circle touches the cell top; the text is centred on that same x, then
        // shifted 1px left and 2px lower.
        canvas.drawCircle(x + mItemWidth - mPadding - mRadius / 2f, y + mRadius, mRadius, mSchemeBasicPaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - mPadding - mRadius / 2f - getTextWidth(calendar.getScheme()) / 2f - 1, y + mSchemeBaseLine + 2, mSchemeTextPaint);


    }

    private float getTextWidth(String scheme) {
        return mTextPaint.measureText(scheme);
    }


    /**
     * @param canvas        canvas
     * @param calendar      日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     是否是标记的日期
     * @param isSelectDay 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelectDay) {

        //绘制任何东西，包括文本都不能改变mTextPaint
        //绘制日期
        int cx = x + mItemWidth / 2;
        // Number and subtitle sit a sixth of the cell height above and below the shared baseline,
        // e.g. an 84px cell moves them 14px up and 14px down.
        int cy = y - mItemHeight / 6;
        String lunar = calendar.getLunar();

        if (!TextUtils.isEmpty(calendar.getSpecialFestival()))
            lunar = calendar.getSpecialFestival();

        // Text longer than four characters keeps its first four plus '...', so a six-character
        // name becomes four characters and the ellipsis.
        if (lunar != null && lunar.length() > 4) {
            lunar = lunar.substring(0, 4) + "...";
        }
        //绘制选中日期
        if (isSelectDay) {
            String text = String.valueOf(calendar.getDay());
            canvas.drawText(text, cx, mTextBaseLine + cy, mSelectTextPaint);
            canvas.drawText(lunar, cx, mTextBaseLine + y + mItemHeight / 6, mSelectedLunarTextPaint);
            //绘制其他日期
        } else {
            //已过去的日期使用其他月份的样式
            if (calendar.getTimeInMillis() < CalendarUtil.INSTANCE.getCurrentCalendar().getTimeInMillis())
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + mTextBaseLine, mOtherMonthTextPaint);
            else
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint :
                        calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            //日期下面的文字 根据是否当天、当月 切换状态
            canvas.drawText(lunar, cx, mTextBaseLine + y + mItemHeight / 6,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);

        }
    }

}

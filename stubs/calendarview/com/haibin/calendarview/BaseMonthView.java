/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of one month in a grid of weeks. A tap on a day of the range selects it and tells the
 * calendar's listeners, unless the intercept listener keeps the day.
 */
public abstract class BaseMonthView extends View {

    protected CalendarViewDelegate mDelegate;
    protected List<Calendar> mItems = new ArrayList<>();
    protected int mYear;
    protected int mMonth;
    protected int mLineCount;
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    /** The index in mItems of the selected day, or -1. */
    protected int mCurrentItem = -1;

    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayLunarTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mDownX;
    private float mDownY;

    public BaseMonthView(Context context) {
        super(context);
    }

    final void setup(CalendarViewDelegate delegate) {
        mDelegate = delegate;
        mItemHeight = delegate.mCalendarItemHeight;
        setPaint(mCurMonthTextPaint, delegate.mCurMonthTextColor, delegate.mDayTextSize);
        setPaint(mOtherMonthTextPaint, delegate.mOtherMonthTextColor, delegate.mDayTextSize);
        setPaint(mCurDayTextPaint, delegate.mCurDayTextColor, delegate.mDayTextSize);
        setPaint(mSelectTextPaint, delegate.mSelectedTextColor, delegate.mDayTextSize);
        setPaint(mSchemeTextPaint, delegate.mSchemeTextColor, delegate.mDayTextSize);
        setPaint(mCurMonthLunarTextPaint, 0xFF999999, delegate.mLunarTextSize);
        setPaint(mOtherMonthLunarTextPaint, delegate.mOtherMonthTextColor, delegate.mLunarTextSize);
        setPaint(mCurDayLunarTextPaint, delegate.mCurDayTextColor, delegate.mLunarTextSize);
        setPaint(mSelectedLunarTextPaint, delegate.mSelectedTextColor, delegate.mLunarTextSize);
        mSelectedPaint.setColor(delegate.mSelectedThemeColor);
        mSchemePaint.setColor(delegate.mSchemeTextColor);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    private static void setPaint(Paint paint, int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the month of year. */
    void initMonthWithDate(int year, int month) {
        mYear = year;
        mMonth = month;
        mItems = CalendarUtil.initCalendarForMonthView(year, month, mDelegate);
        mLineCount = mItems.size() / 7;
        update();
        setSelectedCalendar(mDelegate.mSelectedCalendar);
        requestLayout();
    }

    /** Marks calendar as the selected day, if this month shows it. */
    void setSelectedCalendar(Calendar calendar) {
        mCurrentItem = calendar == null ? -1 : indexOfCurrentMonthDay(calendar);
        invalidate();
    }

    private int indexOfCurrentMonthDay(Calendar calendar) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).isCurrentMonth() && mItems.get(i).equals(calendar)) {
                return i;
            }
        }
        return -1;
    }

    /** Takes the schemes and festivals again. */
    void update() {
        for (Calendar item : mItems) {
            mDelegate.applySchemeAndFestival(item);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mLineCount * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = (w - getPaddingLeft() - getPaddingRight()) / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            return true;
        }
        // Any up event counts as a tap on the day under the down point, however far the finger
        // moved in between; the library drops the tap once the finger has moved too far.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || mItemWidth <= 0) {
            return true;
        }
        int column = (int) ((mDownX - getPaddingLeft()) / mItemWidth);
        int row = (int) (mDownY / mItemHeight);
        int index = row * 7 + column;
        if (column < 0 || column > 6 || index < 0 || index >= mItems.size()) {
            return true;
        }
        onDayClick(mItems.get(index));
        return true;
    }

    /** A tap on day. */
    void onDayClick(Calendar day) {
        // In this stub, a tapped day of a neighbouring month is reported as out of range; the
        // library instead turns the pager to that month.
        if (!day.isCurrentMonth() || !CalendarUtil.isCalendarInRange(day, mDelegate)) {
            if (mDelegate.mCalendarSelectListener != null) {
                mDelegate.mCalendarSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (mDelegate.mCalendarInterceptListener != null && mDelegate.mCalendarInterceptListener.onCalendarIntercept(day)) {
            mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        mDelegate.mSelectedCalendar = day;
        mDelegate.mIndexCalendar = day;
        setSelectedCalendar(day);
        if (mDelegate.mInnerListener != null) {
            mDelegate.mInnerListener.onMonthDateSelected(day, true);
        }
        if (mDelegate.mCalendarSelectListener != null) {
            mDelegate.mCalendarSelectListener.onCalendarSelect(day, true);
        }
    }
}

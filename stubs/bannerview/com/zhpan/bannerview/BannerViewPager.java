/*
 * Stand-in for BannerViewPager 2.x and IndicatorView (com.zhpan), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pages made by a {@link ViewHolder} from a list, with sliders for the pages at the
 * bottom. It may loop past its last page and turn pages by itself every interval. Listeners get
 * the position in the list.
 */
public class BannerViewPager<T, VH extends ViewHolder<T>> extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    /** Indicator sliders placed at the start, in the middle or at the end. */
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_START = 2;
    public static final int GRAVITY_END = 4;
    private static final int LOOP_PAGES = 500;

    private final ViewPager mViewPager;
    private final Indicator mIndicator;
    private final List<T> mData = new ArrayList<>();
    private HolderCreator<VH> mHolderCreator;
    private OnPageClickListener mOnPageClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private boolean mAutoPlay;
    private boolean mCanLoop = true;
    private int mInterval = 3000;
    private int mScrollDuration;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(mCanLoop ? next : next % mData.size(), true);
            }
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new Indicator(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(mIndicator, params);
        setIndicatorGravity(GRAVITY_CENTER);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null && !mData.isEmpty()) {
                    mOnPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.mCurrent = realPosition(position);
                mIndicator.invalidate();
                if (mOnPageChangeListener != null && !mData.isEmpty()) {
                    mOnPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realPosition(int position) {
        return mData.isEmpty() ? 0 : position % mData.size();
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    /** The milliseconds between pages turned by themselves. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    /** The milliseconds a page takes to slide in. */
    public BannerViewPager<T, VH> setScrollDuration(int scrollDuration) {
        mScrollDuration = scrollDuration;
        try {
            java.lang.reflect.Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new android.widget.Scroller(getContext(), new android.view.animation.DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mScrollDuration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own pace.
        }
        return this;
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    /** 4 draws round-cornered sliders, any other style round dots. */
    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        mIndicator.mRoundRect = style == 4;
        return this;
    }

    /** Sliders jump from page to page. */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        // The slideMode argument is ignored in this stub, so the current slider always jumps
        // straight to the new page; the library uses the mode to slide or stretch the slider
        // between pages.
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.removeRule(CENTER_HORIZONTAL);
        params.removeRule(ALIGN_PARENT_START);
        params.removeRule(ALIGN_PARENT_END);
        params.addRule(gravity == GRAVITY_START ? ALIGN_PARENT_START
                : gravity == GRAVITY_END ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
        mIndicator.setLayoutParams(params);
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        mIndicator.mGap = gap;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        mIndicator.mNormalWidth = normalWidth;
        mIndicator.mCheckedWidth = checkedWidth;
        mIndicator.requestLayout();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        mIndicator.mNormalColor = normalColor;
        mIndicator.mCheckedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    public int getCurrentItem() {
        return realPosition(mViewPager.getCurrentItem());
    }

    /** Shows data as pages, from the first. */
    public void create(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mIndicator.mCount = mData.size();
        mIndicator.mCurrent = 0;
        mIndicator.setVisibility(mData.size() > 1 ? VISIBLE : GONE);
        mIndicator.requestLayout();
        mViewPager.setAdapter(new BannerAdapter());
        int start = mCanLoop && mData.size() > 1 ? (LOOP_PAGES / 2) - (LOOP_PAGES / 2) % mData.size() : 0;
        mViewPager.setCurrentItem(start, false);
        schedule();
    }

    private void schedule() {
        removeCallbacks(mTurnPage);
        if (mAutoPlay && mData.size() > 1 && isAttachedToWindow()) {
            postDelayed(mTurnPage, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCanLoop && mData.size() > 1 ? LOOP_PAGES : mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VH holder = mHolderCreator.createViewHolder();
            View page = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
            final int real = realPosition(position);
            holder.onBind(page, mData.get(real), real, mData.size());
            page.setOnClickListener(v -> {
                if (mOnPageClickListener != null) {
                    mOnPageClickListener.onPageClick(real);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /** One slider per page, the current one wider and in its own color. */
    private static class Indicator extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        int mCount;
        int mCurrent;
        int mGap;
        int mNormalWidth;
        int mCheckedWidth;
        int mNormalColor = 0x66FFFFFF;
        int mCheckedColor = 0xFFFFFFFF;
        boolean mRoundRect;

        Indicator(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mGap = mNormalWidth = mCheckedWidth = (int) (6 * density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mCount == 0 ? 0 : (mCount - 1) * (mNormalWidth + mGap) + mCheckedWidth;
            setMeasuredDimension(width, mNormalWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = 0;
            float height = getHeight();
            for (int i = 0; i < mCount; i++) {
                int width = i == mCurrent ? mCheckedWidth : mNormalWidth;
                mPaint.setColor(i == mCurrent ? mCheckedColor : mNormalColor);
                mRect.set(left, 0, left + width, height);
                float radius = mRoundRect ? height / 2 : Math.min(width, height) / 2f;
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                left += width + mGap;
            }
        }
    }
}

/*
 * Builds a sideways-scrolling strip of tabs and draws a line under the selected one. Each Tab owns
 * a FrameLayout in the strip. A tap goes through onTabClicked into selectTab, which restyles the
 * old and new tab, scrolls the new one toward the middle, moves a linked ViewPager and calls the
 * listeners. When linked to a ViewPager, the tabs are rebuilt from the adapter's titles whenever
 * its data changes, and page changes select the matching tab.
 */
package com.bratelor.dls.marble.baseui.view.xTabLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that scrolls sideways, with a line under the selected tab. Tied to a ViewPager
 * it shows one tab per page, titled by the page title, and keeps tab and page in step.
 */
public class XTabLayout extends HorizontalScrollView {

    /**
     * Called only for selections made with dispatch on: taps, select and selectPosition. Tabs
     * chosen while adding or rebuilding do not call it.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Gets the tab's index on every tap, before the selection, including taps on the already
     * selected tab.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /** One tab: a text, or a view of its own. */
    public static class Tab {
        private XTabLayout mParent;
        private CharSequence mText;
        private View mCustomView;
        private final FrameLayout mView;
        /**
         * -1 until addTab gives the tab its index in the list.
         */
        private int mPosition = -1;

        Tab(XTabLayout parent) {
            mParent = parent;
            mView = new FrameLayout(parent.getContext());
            mView.setOnClickListener(v -> mParent.onTabClicked(this));
            update();
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            update();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            update();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            // Inflated with the tab's frame for layout params but not attached; update attaches
            // it.
            return setCustomView(LayoutInflater.from(mParent.getContext()).inflate(layoutResId, mView, false));
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mParent.getSelectedTabPosition() == mPosition;
        }

        public void select() {
            mParent.selectTab(this, true);
        }

        void update() {
            // Rebuilds the content each time. The default text is recreated and styled from the
            // current selection, so selectTab must set mSelectedTab before calling update.
            mView.removeAllViews();
            View content = mCustomView;
            if (content == null) {
                TextView textView = new TextView(mParent.getContext());
                textView.setText(mText);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                boolean selected = mPosition >= 0 && isSelected();
                textView.setTextColor(selected ? mParent.mSelectedTextColor : mParent.mTextColor);
                textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                content = textView;
            } else if (content.getParent() != null) {
                ((FrameLayout) content.getParent()).removeView(content);
            }
            mView.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mTextColor = 0xFF999999;
    private int mSelectedTextColor = 0xFF333333;
    private Tab mSelectedTab;
    private OnTabClickListener mTabClickListener;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mPagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectPosition(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(0xFF3975F6);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // The position is the list index. The first tab added while none is selected is selected
        // without calling listeners.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.mView.setPadding(padding, 0, padding, 0);
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (mSelectedTab == null) {
            selectTab(tab, false);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelectedTab == null ? -1 : mSelectedTab.mPosition;
    }

    public void removeAllTabs() {
        mTabs.clear();
        mStrip.removeAllViews();
        // Clearing the selection lets the next addTab select its tab; listeners are kept.
        mSelectedTab = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void setTabClicklistener(OnTabClickListener listener) {
        mTabClickListener = listener;
    }

    /** Selects the tab at position and tells the listeners. */
    public void selectPosition(int position) {
        Tab tab = getTabAt(position);
        if (tab != null) {
            selectTab(tab, true);
        }
    }

    /** One tab per page of viewPager's adapter; tab and page follow each other from now on. */
    public void setupWithViewPager(ViewPager viewPager) {
        // Detaches the earlier pager and adapter first so they no longer drive these tabs; a null
        // pager just clears the tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager == null ? null : viewPager.getAdapter();
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mPagerObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)));
        }
        // addTab has already selected the first tab. This moves the selection to the pager's page
        // without calling listeners; a page beyond the tabs leaves it on the first tab.
        if (mViewPager != null && mViewPager.getCurrentItem() < mTabs.size()) {
            selectTab(mTabs.get(mViewPager.getCurrentItem()), false);
        }
    }

    void onTabClicked(Tab tab) {
        if (mTabClickListener != null) {
            mTabClickListener.onTabClick(tab.mPosition);
        }
        selectTab(tab, true);
    }

    void selectTab(Tab tab, boolean dispatch) {
        Tab old = mSelectedTab;
        if (old == tab) {
            if (dispatch) {
                // Loops over a copy so a listener may add listeners while being called.
                for (OnTabSelectedListener listener : new ArrayList<>(mSelectedListeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        // Set before the updates, since update reads the selection to pick colour and weight.
        mSelectedTab = tab;
        if (old != null) {
            old.update();
        }
        tab.update();
        // Moves the pager only when it shows another page, so tab and page do not keep driving
        // each other.
        if (dispatch && mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        View view = tab.mView;
        // Centres the tab, e.g. left 500 and width 100 in a 400-wide row scrolls to 350; results
        // below 0 stop at 0.
        smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
        mStrip.invalidate();
        invalidate();
        if (dispatch) {
            for (OnTabSelectedListener listener : new ArrayList<>(mSelectedListeners)) {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(tab);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedTab != null) {
            View view = mSelectedTab.mView;
            // The line covers the middle half of the tab along the bottom edge, e.g. 30 pixels in
            // from each side of a 120-wide tab. It is drawn after the children, so it lies over
            // them.
            int inset = view.getWidth() / 4;
            canvas.drawRect(view.getLeft() + inset, getHeight() - mIndicatorHeight,
                    view.getRight() - inset, getHeight(), mIndicatorPaint);
        }
    }
}

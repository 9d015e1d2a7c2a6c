/*
 * Shows a book's images in a swipeable pager with a summary panel below and a page counter on top,
 * using the extras written by BrowseImageBuilder.startForBook. initDatas reads those extras and
 * builds one fragment per image; doOtherThings then sets up the panel behaviour, the counter and
 * the page listener. decideShowSummaryAndIndex alone shows or hides the panel and counter: both
 * hide while an image is zoomed past scale 1 or being dragged, and the panel also hides on a
 * first-page cover or when there is no summary. On finish the current page goes back to the caller
 * as "itemPos".
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.StringUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnScaleChangedListener;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo;
import com.brimemex.future.marble.moudle.browseImage.listener.OnDragMovingListener;

import java.util.List;

/**
 * @Usage 图片查看界面
 */
public class BrowseImageFromVPActivity extends BrowseImageActivity implements BrowseImageListener {

    @BindView(R.id.view_shadow)
    View viewShadow;
    @BindView(R.id.view_content_background)
    View viewContentBackground;
    @BindView(R.id.layout_panel)
    LinearLayout layout_panel;
    @BindView(R.id.tv_browseimage_summary)
    TextView tvBrowseimageSummary;

    /**
     * Last state reported by the panel's ScrollViewBehavior; it decides whether the background
     * consumes touches and whether the swipe-to-close gesture fires.
     */
    private int mPanelCurrentState;

    private String mSummary;

    private boolean mIsFirstCover;

    /**
     * Touch-down point, kept so ACTION_UP can measure the swipe.
     */
    private float mDownX, mDownY;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_browseimage_fromvp;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Missing extras fall back to position 0, no transform-in and transform-out on.
        this.mBrowseImageInfos = getIntent().getParcelableArrayListExtra("browseImageInfos");
        this.mFirstPos = getIntent().getIntExtra("firstPos", 0);
        this.mNeedTransFormIn = getIntent().getBooleanExtra("needTransformIn", false);
        this.mNeedTransFormOut = getIntent().getBooleanExtra("needTransformOut", true);
        this.mSummary = getIntent().getStringExtra("bookSummary");
        this.mIsFirstCover = getIntent().getBooleanExtra("isFirstCover", false);

        initFragment(mBrowseImageInfos, mFirstPos, mNeedTransFormIn);
    }


    @Override
    protected void initFragment(List<BrowseImageInfo> browseImageInfos, int firstPos, boolean needTransformIn)
    {
        for (int i = 0; i < browseImageInfos.size(); i++)
        {
            // Only the starting page gets the transform-in flag, and only when the launch asked
            // for it.
            SingleImageFragment fragment = SingleImageFragment.makeNewOne(browseImageInfos.get(i), (i == firstPos) && needTransformIn);
            fragment.setOnDragMovingListener(new OnDragMovingListener() {
                @Override
                public void onDragMovingStart() {
                    // Scale 2 is simply a value above 1, so the panel and counter hide while
                    // dragging; a drag that ends back passes 1 and shows them again.
                    decideShowSummaryAndIndex(vp_bigImage.getCurrentItem(), 2);
                }

                @Override
                public void onDragMovingEndWidthFinish() {

                }

                @Override
                public void onDragMovingEndWidthBack() {
                    decideShowSummaryAndIndex(vp_bigImage.getCurrentItem(), 1);
                }
            });
            fragments.add(fragment);
        }
    }

    @Override
    protected void doOtherThings() {
        //设置下滑面板参数
        final ScrollViewBehavior scrollViewBehavior = ScrollViewBehavior.from(layout_panel);
        scrollViewBehavior.setOnScrollListener((currentY, percent, currentState) -> {
            mPanelCurrentState = currentState;
            // The translucent background's alpha follows the panel's scroll percent.
            viewContentBackground.setAlpha(percent);
            viewContentBackground.setBackgroundColor(ResUtils.getColor(R.color.black_translucent_50));
        });
        // Posted so the summary view is already laid out and its height can be read.
        tvBrowseimageSummary.post(new Runnable() {
            @Override
            public void run() {
                //计算摘要和下滑面板高度
                float lineCount = StringUtils.getLineCount(mSummary, WindowUtils.getScreenWidth() - DrawUtils.dip2px(32), ResUtils.sp2px(15));
                // 小于5行显示全部摘要
                int defaultHeight;
                // Under 5 lines the panel holds the whole text and cannot scroll; its height is
                // the text height plus 34dp.
                if (lineCount < 5) {
                    viewShadow.setVisibility(View.GONE);
                    scrollViewBehavior.setScrollEnable(false);
                    defaultHeight = tvBrowseimageSummary.getHeight() + DrawUtils.dip2px(34);
                } else {
                    viewShadow.setVisibility(View.VISIBLE);
                    scrollViewBehavior.setScrollEnable(true);
                    // Otherwise the collapsed height covers 4.5 lines: a measured height of 300px
                    // over 10 lines gives 30px per line, so 135px, and the shadow shows that more
                    // text follows.
                    defaultHeight = (int) ((tvBrowseimageSummary.getMeasuredHeight()/lineCount) * 4.5f);
                }
                scrollViewBehavior.setDefaultHeight(defaultHeight);
                //计算页码顶部位置和初始缩放类型
                for (int i = 0; i < fragments.size(); i++) {
                    // Copied to a local so each listener reports the page it belongs to.
                    int pos = i;
                    SingleImageFragment fragment = fragments.get(i);
                    // Each image is kept 23dp below the page counter and 23dp above the collapsed
                    // panel height.
                    fragment.setImgTopBottom(tv_imageIndex.getBottom() + DrawUtils.dip2px(23), defaultHeight + DrawUtils.dip2px(23));
                    fragment.setImgScaleType(ImageView.ScaleType.FIT_CENTER);
                    fragment.setImgOnScaleChangedListener(new OnScaleChangedListener() {
                        @Override
                        public void onScaleChange(float scaleFactor, float focusX, float focusY, float currentScaleValue) {
                            decideShowSummaryAndIndex(pos, currentScaleValue);
                        }
                    });
                }
            }
        });
        //滑动事件监听
        viewContentBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touches are consumed unless the panel is in STATUS_DEFAULT.
                return mPanelCurrentState != ScrollViewBehavior.STATUS_DEFAULT;
            }
        });
        //设置顶部页码
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_imageIndex.getLayoutParams();
        // The counter is pushed down by the status bar height.
        params.setMargins(params.leftMargin, params.topMargin + WindowUtils.getStatusBarHeight(this), params.rightMargin, params.bottomMargin);
        tv_imageIndex.setLayoutParams(params);
        tv_imageIndex.setText(ResUtils.getString(R.string.index, mFirstPos+1, mBrowseImageInfos.size()));

        vp_bigImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try
                {
                    // If reading the page's scale throws, the visibility update is skipped, but
                    // the counter text still changes.
                    decideShowSummaryAndIndex(position, fragments.get(position).getImageView().getScale());
                }catch (Exception e){

                }
                tv_imageIndex.setText(ResUtils.getString(R.string.index, position+1, mBrowseImageInfos.size()));
            }
        });
        initPanelContent();

        // Starts in panel state STATUS_DEFAULT, with the first page treated as unzoomed.
        mPanelCurrentState = ScrollViewBehavior.STATUS_DEFAULT;
        decideShowSummaryAndIndex(mFirstPos, 1);
    }

    private void initPanelContent() {
        // The panel starts GONE and stays so without a summary; it is shown unless the start is
        // page 0 marked as cover, e.g. isFirstCover with mFirstPos 0 keeps it hidden, mFirstPos 1
        // shows it.
        layout_panel.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mSummary)) {
            return;
        }
        if (!mIsFirstCover || mFirstPos > 0) {
            layout_panel.setVisibility(View.VISIBLE);
        }
        tvBrowseimageSummary.setText(mSummary);
    }

    /**
     * No summary, the cover at index 0, or a scale above 1 each hide the panel; INVISIBLE keeps
     * its layout space. The counter depends on scale alone.
     */
    private void decideShowSummaryAndIndex(int index, float scale) {
        if (TextUtils.isEmpty(mSummary)) {
            layout_panel.setVisibility(View.INVISIBLE);
        } else if (index == 0 && mIsFirstCover) {
            layout_panel.setVisibility(View.INVISIBLE);
        } else if (scale > 1) {
            layout_panel.setVisibility(View.INVISIBLE);
        } else {
            layout_panel.setVisibility(View.VISIBLE);
        }

        if (scale > 1) {
            tv_imageIndex.setVisibility(View.INVISIBLE);
        } else {
            tv_imageIndex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up count; the gesture is judged from those two points.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                float distanceX = upX - mDownX;
                // A right swipe closes the page when it is over 100dp across, under 50dp vertical,
                // more horizontal than vertical plus the touch slop, and the panel is not in
                // STATUS_DEFAULT.
                if (distanceX > DrawUtils.dip2px(100)
                        && Math.abs(upY - mDownY) < DrawUtils.dip2px(50)
                        && Math.abs(distanceX) > Math.abs(upY - mDownY) + ViewConfiguration.getTouchSlop()
                        && mPanelCurrentState != ScrollViewBehavior.STATUS_DEFAULT) {
                    //判断向右滑动事件及滑动距离和垂直滑动距离
                    finish();
                    // Returning false here skips super, so views below never receive this
                    // ACTION_UP.
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected int getTopbarID() {
        return 0;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The launch Intent is reused as result data, so the caller gets its own extras back plus
        // "itemPos", the page shown at close.
        Intent data = getIntent();
        data.putExtra("itemPos", vp_bigImage.getCurrentItem());
        setResult(Activity.RESULT_OK, data);
    }
}

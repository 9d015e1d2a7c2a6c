/*
 * Shows a full-screen pager over a list of images passed in the launching intent, with one
 * SingleImageFragment per image, starting at the tapped position. initDatas reads the extras and
 * builds the fragments. initViews then wires the pager, the page-index label and the first page's
 * entry animation, and subclasses can add work in doOtherThings. The drag listener, transformOut
 * and onTransformOut all check and set haveTransformOut, so only the first of them finishes the
 * activity. It finishes either with the activity's own window animation or with none after a
 * fragment-driven exit.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.viewpagerRelated.BounceBackViewPager;
import com.brimemex.dls.marble.common.analysis.ANLS;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseActivity;
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo;
import com.brimemex.future.marble.moudle.browseImage.listener.OnDragMovingListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformOutListener;

import java.util.ArrayList;
import java.util.List;

public class BrowseImageActivity extends BaseActivity implements BrowseImageListener {
    protected boolean mNeedTransFormIn;//是否要转场
    protected boolean mNeedTransFormOut;//是否要转场
    protected List<BrowseImageInfo> mBrowseImageInfos;
    protected int mFirstPos;//首先点击的多张图片中的位置
    @BindView(R.id.vp_bigImage)
    BounceBackViewPager vp_bigImage;             //viewPager多张大图显示器
    @BindView(R.id.view_background)
    View viewBackground;                         //背景view
    protected List<SingleImageFragment> fragments = new ArrayList<>();
    @BindView(R.id.tv_imageIndex)
    TextView tv_imageIndex;
    protected boolean haveTransformOut;//是否已经开始退出

    private OnDragMovingListener mOnDragMovingListener = new OnDragMovingListener() {
        @Override
        public void onDragMovingStart() {
        }

        @Override
        public void onDragMovingEndWidthBack() {

        }

        @Override
        public void onDragMovingEndWidthFinish() {
            // Drag-to-dismiss only finishes the activity here when no out-transform is wanted;
            // setting the flag stops a later transform call from finishing again.
            if (!mNeedTransFormOut && !haveTransformOut) {
                haveTransformOut = true;
                exitNormal();
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.activity_browseimage;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        // Defaults: the tapped index is 0, the entry animation is off and the exit animation is
        // on.
        mBrowseImageInfos = getIntent().getParcelableArrayListExtra("browseImageInfos");
        mFirstPos = getIntent().getIntExtra("firstPos", 0);
        mNeedTransFormIn = getIntent().getBooleanExtra("needTransformIn", false);
        mNeedTransFormOut = getIntent().getBooleanExtra("needTransformOut", true);
        initFragment(mBrowseImageInfos, mFirstPos, mNeedTransFormIn);
    }

    /**
     * Fragments are kept in list order, one per image, and all share one drag listener; only the
     * fragment at position gets the transform-in flag, and only when mNeedTransFormIn is set.
     */
    protected void initFragment(List<BrowseImageInfo> browseImageInfos, int position, boolean mNeedTransFormIn) {
        for (int i = 0; i < browseImageInfos.size(); i++) {
            SingleImageFragment fragment = SingleImageFragment.makeNewOne(browseImageInfos.get(i), i == position && mNeedTransFormIn);
            fragment.setOnDragMovingListener(mOnDragMovingListener);
            fragments.add(fragment);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // An empty or missing list leaves the pager with no adapter.
        if (CollectionUtils.isEmpty(mBrowseImageInfos)) {
            return;
        }

        WindowUtils.setTransparentStatusBar(getWindow());//状态栏透明
        vp_bigImage.setBackgroundView(viewBackground); //设置viewPager的背景view
        // The label is only written when there is more than one image, using 1-based positions:
        // the second of five pages passes 2 and 5 to the format.
        if (!CollectionUtils.isEmpty(mBrowseImageInfos) && mBrowseImageInfos.size() > 1) {
            vp_bigImage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    tv_imageIndex.setText(ResUtils.getString(R.string.index, position + 1, mBrowseImageInfos.size()));
                }
            });
            tv_imageIndex.setText(ResUtils.getString(R.string.index, mFirstPos + 1, mBrowseImageInfos.size()));
        }
        vp_bigImage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SingleImageFragment shown = (SingleImageFragment) super.instantiateItem(container, position);
                // A page restored by the fragment manager replaces the one made for its position.
                if (shown != fragments.get(position)) {
                    shown.setOnDragMovingListener(fragments.get(position).getOnDragMovingListener());
                    fragments.set(position, shown);
                }
                return shown;
            }
        });
        // Keeps two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        vp_bigImage.setOffscreenPageLimit(2);
        vp_bigImage.setCurrentItem(mFirstPos);
        // The first page's transformIn runs on its first resume, and the observer then removes
        // itself so later resumes do not replay it.
        final SingleImageFragment fragment = fragments.get(mFirstPos);
        fragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                fragment.transformIn(null);
                fragment.getLifecycle().removeObserver(this);
            }
        });

        doOtherThings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume when a page name was passed, and always reports the first tapped
        // image, not the page now shown: its painting id if it has one, otherwise its getLDUrl
        // value.
        String pageName = getIntent().getStringExtra("pageName");
        if (!TextUtils.isEmpty(pageName)) {
            if (!TextUtils.isEmpty(mBrowseImageInfos.get(mFirstPos).getJumpPaintingId())) {
                ANLS.pageShow(this, pageName, "PaintingID", mBrowseImageInfos.get(mFirstPos).getJumpPaintingId());
            } else {
                ANLS.pageShow(this, pageName, "mediaURL", mBrowseImageInfos.get(mFirstPos).getLDUrl());
            }
        }
    }

    @Override
    public void transformOut() {
        // Together, the guard and the flag make this run at most once; onTransformOut and the drag
        // listener share the same flag.
        if (haveTransformOut) return;
        haveTransformOut = true;
        if (mNeedTransFormOut) {
            final int pos = vp_bigImage.getCurrentItem();
            // A current page outside the list skips the animation and closes with no window
            // transition.
            if (pos < mBrowseImageInfos.size()) {
                final SingleImageFragment fragment = fragments.get(pos);
                fragment.changeBg(Color.TRANSPARENT);
                fragment.transformOut(new OnTransformOutListener() {
                    @Override
                    public void onTransformOutStart() {

                    }

                    // The fragment's flag picks how to exit: true clears the page background and
                    // finishes with no window animation, and false finishes with the activity's
                    // own transition.
                    @Override
                    public void onTransformOutEnd(boolean mNeedTransFormOut) {
                        if (mNeedTransFormOut) {                   //不需要转场
                            fragment.changeBg(Color.TRANSPARENT);
                            exitImmediate();
                        } else {
                            exitNormal();
                        }
                    }
                });
            } else {
                exitImmediate();
            }
        } else {
            exitNormal();
        }
    }

    @Override
    public void onTransformOut(boolean mNeedTransFormOut) {
        if (haveTransformOut) return;
        haveTransformOut = true;
        // Unlike transformOut, this closes at once without asking the fragment to animate.
        if (mNeedTransFormOut) {
            final int pos = vp_bigImage.getCurrentItem();
            if (pos < mBrowseImageInfos.size()) {
                final SingleImageFragment fragment = fragments.get(pos);
                fragment.changeBg(Color.TRANSPARENT);
                exitImmediate();
            }
        } else {
            exitNormal();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; it always leaves through one of the exit helpers, so the
        // matching transition is applied.
        if (mNeedTransFormOut) {
            transformOut();
        } else {
            exitNormal();
        }
    }

    private void exitNormal() {
        // overridePendingTransition right after finish sets the animations for this close;
        // exitImmediate passes 0, 0 to turn them off.
        finish();
        overridePendingTransition(R.anim.show_image_activity_in, R.anim.show_image_activity_out);
    }

    private void exitImmediate() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Hook for subclasses, called last in initViews and only when the list is non-empty; it does
     * nothing here.
     */
    protected void doOtherThings() {

    }

    @Override
    protected int getTopbarID() {
        return 0;
    }
}

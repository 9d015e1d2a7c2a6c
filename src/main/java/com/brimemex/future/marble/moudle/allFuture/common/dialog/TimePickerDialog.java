/*
 * A two-tab dialog for picking either specific dates or a date range, each tab backed by its own
 * BaseTimePickerFragment in a ViewPager. The caller may pass earlier output through setOutData
 * before the dialog is shown. initView then uses checkOutData to decide which tab receives that
 * data and which tab opens first. On confirm, the tab currently shown supplies the selection,
 * which goes to TimePickedListener as a list of strings.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseFragmentPageAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.BaseTimePickerFragment;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.TimePickerMultiPickFragment;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.TimePickerRangePickFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends BaseTimePickerDialog {

    /**
     * Results of checkOutData: no prior data, prior specific dates, or a prior range.
     */
    private static final int OUT_TYPE_NONE = 0;
    private static final int OUT_TYPE_CONCRETE = 1;
    private static final int OUT_TYPE_RANGE = 2;

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.tab_indicator)
    XTabLayout tabIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Tab titles in pager order; index 0 is the specific-date tab and index 1 is the range tab,
     * matching the order fragments are added.
     */
    private static final String[] TABS = {ResUtils.getString(R.string.concrete_date), ResUtils.getString(R.string.time_range)};

    /**
     * Position i in this list is page i of the pager, which lets the confirm handler look up the
     * visible tab by index.
     */
    private List<BaseTimePickerFragment> fragments = new ArrayList<>();
    private List<String> outData;
    private TimePickedListener timePickedListener;

    @Override
    public void initView() {
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // Must run before the fragments are created, because only the matching tab receives
        // outData.
        int checkResult = checkOutData();
        switch (checkResult) {
            case OUT_TYPE_NONE:
                fragments.add(TimePickerMultiPickFragment.newInstance(START_YEAR, END_YEAR));
                // The range tab covers only the year before, the current year and the year after;
                // the specific-date tab uses the inherited START_YEAR to END_YEAR span.
                fragments.add(TimePickerRangePickFragment.newInstance(thisYear - 1, thisYear + 1));
                break;
            case OUT_TYPE_CONCRETE:
                fragments.add(TimePickerMultiPickFragment.newInstance(START_YEAR, END_YEAR, outData));
                fragments.add(TimePickerRangePickFragment.newInstance(thisYear - 1, thisYear + 1));
                break;
            case OUT_TYPE_RANGE:
                fragments.add(TimePickerMultiPickFragment.newInstance(START_YEAR, END_YEAR));
                fragments.add(TimePickerRangePickFragment.newInstance(thisYear - 1, thisYear + 1, outData));
                break;
            default:
                break;
        }
        // The adapter gets the same list, so the pager positions and the indexes in fragments stay
        // in step.
        BaseFragmentPageAdapter adapter = new BaseFragmentPageAdapter<>(getChildFragmentManager(), fragments, TABS);
        viewPager.setAdapter(adapter);
        tabIndicator.setupWithViewPager(viewPager);
        // Opens on the range tab when the earlier output was a range, so the user sees their
        // previous choice.
        if (checkResult == OUT_TYPE_RANGE) {
            viewPager.setCurrentItem(1);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Requests a new layout pass each time a page is selected, so the pager is
                // measured again for the page now shown.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setOutData(List<String> outData) {
        this.outData = outData;
    }


    /**
     * Classifies outData by count and content: null or empty gives NONE, two or more entries give
     * CONCRETE even when they contain dashes, and a single entry gives RANGE only if it contains
     * "-"; for example ["a-b"] gives RANGE and ["a"] gives CONCRETE.
     */
    private int checkOutData() {
        if (outData == null || outData.size() == 0) {
            return OUT_TYPE_NONE;
        }
        if (outData.size() > 1) {
            return OUT_TYPE_CONCRETE;
        }
        if (outData.get(0).contains("-")) {
            return OUT_TYPE_RANGE;
        } else {
            return OUT_TYPE_CONCRETE;
        }
    }

    @OnClick({R.id.cancel, R.id.confirm})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cancel) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.confirm) {
            // With no listener the selection would go nowhere, so the dialog closes without
            // reading it.
            if (timePickedListener == null) {
                dismissAllowingStateLoss();
                return;
            }
            // Reads the selection only from the visible tab; choices made on the other tab are
            // ignored.
            BaseTimePickerFragment fragment = fragments.get(viewPager.getCurrentItem());
            List<String> result = fragment.getSelectedTime();
            // A null or empty selection keeps the dialog open and shows a toast asking for a valid
            // date and time.
            if (result == null || result.size() <= 0) {
                AHToastUtils.showToast("请正确选择日期和时间");
                return;
            }
            timePickedListener.onTimePicked(result);
            dismissAllowingStateLoss();
        }
    }

    public interface TimePickedListener {
        /**
         * 两种回传格式, 具体日期: x; 时间范围：xxxxxx-xxxxxx
         *
         * @param dates 回传的具体时间
         */
        void onTimePicked(List<String> dates);
    }

    /**
     * Has to be set before the user confirms; otherwise confirm only closes the dialog.
     */
    public void setTimePickedListener(TimePickedListener timePickedListener) {
        this.timePickedListener = timePickedListener;
    }
}

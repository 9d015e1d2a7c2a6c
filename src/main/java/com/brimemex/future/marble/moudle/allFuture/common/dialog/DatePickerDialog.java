/*
 * Offers two wheel pages, built with types 0 and 1, in a tabbed ViewPager and reports wheel
 * movement and the final choice to an optional OnTimeWheelPickerListener. initView creates both
 * DateWheelFragment pages, forwards each wheel change as onItemClick, and hands the pages and TABS
 * titles to the pager. Confirm reads the selection from whichever page is visible. Cancel and
 * confirm both dismiss the dialog.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.common.base.BaseFragmentPageAdapter;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.BaseTimePickerFragment;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.DateWheelFragment;
import com.brimemex.future.marble.moudle.allFuture.common.fragment.ItemSelectListener;

import java.util.ArrayList;
import java.util.List;

public class DatePickerDialog extends BaseTimePickerDialog {

    /**
     * The titles are resolved once, when the class loads. Their order matches the pages added in
     * initView, so tab 0 names the first fragment.
     */
    private static final String[] TABS = {ResUtils.getString(R.string.gregorian_calendar), ResUtils.getString(R.string.chinese_lunar_calendar)};
    @BindView(R2.id.cancel)
    TextView cancel;
    @BindView(R2.id.confirm)
    TextView confirm;
    @BindView(R2.id.tab_indicator)
    XTabLayout tabIndicator;
    @BindView(R2.id.view_pager)
    ViewPager viewPager;

    private OnTimeWheelPickerListener dateSelectedListener;
    /**
     * Pages in pager order; onViewClicked indexes this list with the pager's current item.
     */
    private List<BaseTimePickerFragment> fragments = new ArrayList<>();


    @Override
    public void initView() {

        // 0: solar calendar, 1: lunar calendar
        DateWheelFragment solarWheelFragment = DateWheelFragment.newInstance(0, 1900,
                2038, null);
        DateWheelFragment lunarWheelFragment = DateWheelFragment.newInstance(1, 1900,
                2038, null);

        solarWheelFragment.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelect() {
                // dateSelectedListener is optional, so it may still be unset when the user moves a
                // wheel.
                if (dateSelectedListener != null) {
                    dateSelectedListener.onItemClick();
                }
            }
        });

        lunarWheelFragment.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelect() {
                if (dateSelectedListener != null) {
                    dateSelectedListener.onItemClick();
                }
            }
        });


        fragments.add(solarWheelFragment);
        fragments.add(lunarWheelFragment);


        // Using the child fragment manager ties the pages to this dialog rather than to the host
        // activity.
        BaseFragmentPageAdapter pageAdapter = new BaseFragmentPageAdapter(getChildFragmentManager(), fragments, TABS);
        viewPager.setAdapter(pageAdapter);
        tabIndicator.setupWithViewPager(viewPager);


    }


    @OnClick({R2.id.cancel, R2.id.confirm})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cancel) {
            dismissAllowingStateLoss();

            // The dialog is already dismissing before the listener hears about the cancel.
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateCancel();
            }
        } else if (view.getId() == R.id.confirm) {

            BaseTimePickerFragment baseTimePickerFragment = fragments.get(viewPager.getCurrentItem());
            // Only the first string is used; a null or empty list reports nothing, but the dialog
            // is still dismissed.
            List<String> list = baseTimePickerFragment.getSelectedTime();
            if (list != null && list.size() > 0) {
                if (dateSelectedListener != null) {
                    // The string is split on hyphens and its first three parts are parsed as the
                    // first three arguments, with 0 for the last two; fewer than three parts or a
                    // non-numeric part throws here.
                    String[] date = list.get(0).split("-");
                    dateSelectedListener.onDateSelected(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]), 0, 0);
                }
            }

            dismissAllowingStateLoss();
        }
    }


    public void setDateSelectedListener(OnTimeWheelPickerListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    


}

/*
 * Full-screen dialog for picking a date filter: one of four preset periods shown as buttons, or a
 * single day from a scrolling calendar. The current mode and date come in through the arguments;
 * the matching preset is highlighted, and in single-day mode the calendar scrolls to the stored
 * date. Marked dates and festival names come from FestivalViewModel, first for the current year
 * and again whenever the calendar's year changes, and are merged into two maps handed to the
 * calendar. Each choice dismisses the dialog and goes to CalendarSelectListener.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarRvView;
import com.haibin.calendarview.CalendarView;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem;
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarSchemeUtil;
import com.brimemex.future.marble.moudle.allFuture.festival.FestivalViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择筛选时间
 */

public class CalendarSelectDialog extends BaseDialogFragment {
    @BindView(R.id.all_time)
    TextView allTime;
    @BindView(R.id.one_week)
    TextView oneWeek;
    @BindView(R.id.one_month)
    TextView oneMonth;
    @BindView(R.id.weekend)
    TextView weekend;
    private static final String ARG_MODE = "selectedMode";
    private static final String ARG_DATE = "selectedDate";
    @BindView(R.id.calendar_rv)
    CalendarRvView calendarRv;

    private CalendarSelectListener listener;

    /**
     * Holds -1 when the arguments lack a mode, and stays 0 (ALL_TIME) when there are no arguments,
     * since it is then never assigned.
     */
    private int selectedMode;
    public static final int ALL_TIME = 0x00;
    public static final int ONE_WEEK = 0x01;
    public static final int ONE_MONTH = 0x02;
    public static final int WEEKEND = 0x03;
    /**
     * SINGLE_DAY has no preset button; it only makes initView scroll the calendar, and single-day
     * results arrive through onSingleDaySelect.
     */
    public static final int SINGLE_DAY = 0x04;

    /**
     * Lets lint check that only the constants above are passed where a TimeFilterMode is expected;
     * the annotation is not kept at runtime.
     */
    @IntDef({ALL_TIME, ONE_WEEK, ONE_MONTH, WEEKEND, SINGLE_DAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeFilterMode {

    }


    /**
     * Both maps are keyed by the parsed Calendar's toString and are never cleared, so entries from
     * every loaded year pile up and a later entry for the same date replaces the earlier one.
     */
    Map<String, Calendar> calendarScheme = new HashMap<>();
    Map<String, String> calendarFestival = new HashMap<>();

    FestivalViewModel viewModel;

    public static CalendarSelectDialog newInstance(@TimeFilterMode int selectedMode, long selectedDate) {
        CalendarSelectDialog fragment = new CalendarSelectDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, selectedMode);
        args.putLong(ARG_DATE, selectedDate);
        fragment.setArguments(args);
        return fragment;
    }

    private long selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle !=null){
            selectedMode = bundle.getInt(ARG_MODE, -1);
            // A missing date reads as 0.
            selectedDate = bundle.getLong(ARG_DATE);
        }
        // Scoping the model to this fragment keeps it, with its LiveData, across configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(FestivalViewModel.class);
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        viewModel.getCalendarInfo(calendar.get(java.util.Calendar.YEAR));
        // Observed with the fragment as owner; LiveData delivers only while the owner is at least
        // started, which comes after calendarRv is bound.
        viewModel.calendarLiveData.observe(this, new Observer<List<CalendarItem>>() {
            @Override
            public void onChanged(List<CalendarItem> calendarList) {
                parseCalendarInfo(calendarList);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_all_future_calendar_select;
    }

    @Override
    public void initView() {
        initMode();
        if(selectedMode == SINGLE_DAY){
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            // Any value except Long.MIN_VALUE replaces today. java.util.Calendar months are
            // zero-based, so the +1 below turns January (0) into 1.
            if(selectedDate > Long.MIN_VALUE){
                calendar.setTimeInMillis(selectedDate);
            }
            calendarRv.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
        }

        calendarRv.setDateSelectListener(new CalendarRvView.CalendarRvViewDateSelectListener() {

            @Override
            public void onDateSelected(long date) {
                // Dismisses first, so the dialog closes even when no listener is set.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onSingleDaySelect(date);
                }
            }

        });

        calendarRv.setOnYearChangeListener(new CalendarView.OnYearChangeListener() {
            @Override
            public void onYearChange(int year) {
                // Loads data for the newly shown year; the observer registered in onCreate merges
                // it into the maps.
                viewModel.getCalendarInfo(year);
            }
        });
        calendarRv.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // Every date is reported to the calendar as intercepted.
                return true;
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });

        calendarRv.setSelectDefaultDate(false);
    }


    /**
     * Items with date type 0x04 put their description into the festival map, and all others go
     * into the scheme map. An item that fails to parse is skipped after its stack trace is
     * printed. The full, merged maps are then passed to the calendar again.
     */
    private void parseCalendarInfo(List<CalendarItem> itemList) {
        if(itemList == null){
            return;
        }
        for (CalendarItem item : itemList) {
            try {
                Calendar schemeCalendar = CalendarSchemeUtil.parseCalendarItem(item);
                if (item.getDateType() != 0x04) {
                    calendarScheme.put(schemeCalendar.toString(), schemeCalendar);
                } else {
                    calendarFestival.put(schemeCalendar.toString(), item.getDesc());
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calendarRv.setSchemeDate(calendarScheme);
        calendarRv.setSpecialFestivalMap(calendarFestival);
    }

    private void initMode() {
        // Only the preset matching the mode is recolored; SINGLE_DAY, -1 or any other value leaves
        // all four in their layout color.
        int color = ResUtils.getColor(R.color.color_3975f6);
        switch (selectedMode) {
            case ONE_WEEK:
                oneWeek.setTextColor(color);
                break;
            case ONE_MONTH:
                oneMonth.setTextColor(color);
                break;
            case ALL_TIME:
                allTime.setTextColor(color);
                break;
            case WEEKEND:
                weekend.setTextColor(color);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        // Makes the window fill the screen from the top-left corner and lay out behind the status
        // bar while drawing the bar background, with a transparent window and no dim. All of this
        // is set before super.onStart shows the dialog.
        Window window = getDialog().getWindow();
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            WindowUtils.setLightStatus(window);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setDimAmount(0);
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain untitled Dialog with a transparent window, so only the layout's own views are
        // visible.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        return dialog;
    }

    private View destination;

    public void show(View destination, FragmentManager manager, String tag) {
        this.destination = destination;
        show(manager, tag);
    }

    /**
     * Receives the four presets plus the top and bottom views; the binding class wraps each in a
     * debouncing listener.
     */
    @OnClick({R.id.all_time, R.id.one_week, R.id.one_month, R.id.weekend, R.id.top, R.id.bottom})
    public void onViewClicked(View view) {
        // Dismisses on every tap before anything else, so the dialog closes even without a
        // listener.
        dismissAllowingStateLoss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.all_time) {
            listener.onPeriodSelect(ALL_TIME);
        } else if (view.getId() == R.id.one_week) {
            listener.onPeriodSelect(ONE_WEEK);
        } else if (view.getId() == R.id.one_month) {
            listener.onPeriodSelect(ONE_MONTH);
        } else if (view.getId() == R.id.weekend) {
            listener.onPeriodSelect(WEEKEND);
        } else if (view.getId() == R.id.top || view.getId() == R.id.bottom) {
            // Top and bottom only close the dialog and report nothing.
            dismissAllowingStateLoss();
        }
    }

    public void setListener(CalendarSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the two ways of choosing: a preset mode, or a single day as the long value the
     * calendar view reports.
     */
    public interface CalendarSelectListener {
        void onPeriodSelect(@TimeFilterMode int period);

        void onSingleDaySelect(long time);
    }

}

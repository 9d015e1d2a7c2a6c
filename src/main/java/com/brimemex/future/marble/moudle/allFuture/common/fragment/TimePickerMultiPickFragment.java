/*
 * Lets the user build a list of date-times with five wheels: year, month, day, hour and minute in
 * 15-minute steps. Each entry is a WheelPos holding wheel indices, not values. Values come from
 * startYear plus the year index, month and day plus one, and the minute index times 15. editIndex
 * sets the mode. At -1 the wheels only prepare the next entry, which addMore appends. After a row
 * is tapped, its positions load into the wheels and each wheel change writes into that entry until
 * addMore or a deletion ends edit mode. getSelectedTime formats the entries, and convertOutData
 * turns given time strings back into entries.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 可多选的日期选择fragment
 */
public class TimePickerMultiPickFragment extends BaseTimePickerFragment {
    @BindView(R.id.addMore)
    TextView addMore;
    @BindView(4794)
    WheelPicker pickerDay;
    @BindView(4796)
    WheelPicker pickerHour;
    @BindView(4808)
    WheelPicker pickerMinute;
    @BindView(4809)
    WheelPicker pickerMonth;
    @BindView(4819)
    WheelPicker pickerYear;
    @BindView(R.id.selectedTimeRv)
    RecyclerView selectedTimeRv;

    SelectedTimeAdapter adapter;
    /**
     * The adapter keeps this same list, so its deletions and the fragment's additions change one
     * shared list.
     */
    List<WheelPos> selectedData = new ArrayList<>();

    /**
     * -1 means adding mode; otherwise the index in selectedData that wheel changes write to.
     */
    private int editIndex = -1;

    public TimePickerMultiPickFragment () {

    }

    /**
     * out_time is stored only for a non-empty list, as a String array.
     */
    public static TimePickerMultiPickFragment newInstance(int startYear, int endYear, List<String> outTime) {
        Bundle args = new Bundle();
        TimePickerMultiPickFragment fragment = new TimePickerMultiPickFragment();
        args.putInt("start_year", startYear);
        args.putInt("end_year", endYear);
        if (outTime != null && outTime.size() > 0) {
            args.putStringArray("out_time", outTime.toArray(new String[outTime.size()]));
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static TimePickerMultiPickFragment newInstance(int startYear, int endYear) {
        return newInstance(startYear, endYear, null);
    }

    /**
     * Produces year.month.day hour:minute with zero-padded fields other than the year, the same
     * layout that convertOutData parses.
     */
    private static final String TIME_FORMATTER = "%d.%02d.%02d %02d:%02d";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_future_time_picker_multi_pick;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initPickers();
        initSelected();


    }

    private void initSelected() {
        selectedTimeRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        selectedTimeRv.addItemDecoration(new SimpleLinearColorItemDecoration(
                RecyclerView.VERTICAL,
                1,
                1, 0f, 0f, Color.parseColor("#fff7f7f7")));
        // 15 is the minute step for row labels, matching the *15 in getSelectedTime and the /15 in
        // convertOutData.
        adapter = new SelectedTimeAdapter(selectedData, startYear, 15);
        selectedTimeRv.setAdapter(adapter);
        adapter.setListener(new SelectedTimeAdapter.TimeSelectedListener() {
            @Override
            public void onTimeSelected(int position) {
                // The adapter has already highlighted the row; this enters edit mode for it and
                // loads its positions into the wheels.
                editIndex = position;
                setPickers(selectedData.get(position));
            }
        });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // A removed row clears the highlight, so the wheels go back to adding mode.
                editIndex = -1;
            }
        });
    }

    private void initPickers() {
        // Fills every wheel with data before any listener is attached.
        setToday();
        formatPicker(pickerYear);
        formatPicker(pickerMonth);
        formatPicker(pickerDay);
        formatPicker(pickerHour);
        formatPicker(pickerMinute);
        pickerYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The day list depends on year and month (e.g. leap years), so it is rebuilt with
                // the month wheel's 0-based index turned 1-based.
                pickerDay.setData(Arrays.asList(
                        TimeUtils.getDays(startYear + position, pickerMonth.getCurrentItemPosition() + 1, true)));
                // Outside edit mode, or with a stale index, the wheel move only changes what
                // addMore will append.
                if (editIndex < 0  || editIndex >= selectedData.size()) {
                    return;
                }
                selectedData.get(editIndex).yearPos = position;
                adapter.notifyItemChanged(editIndex);
            }
        });
        pickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Same rebuild as the year wheel, using this month position plus one.
                pickerDay.setData(Arrays.asList(
                        TimeUtils.getDays(pickerYear.getCurrentItemPosition() + startYear, position + 1, true)));
                if (editIndex < 0  || editIndex >= selectedData.size()) {
                    return;
                }
                selectedData.get(editIndex).monthPos = position;
                adapter.notifyItemChanged(editIndex);
            }
        });

        pickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The day, hour and minute wheels each store only their own index into the edited
                // entry.
                if (editIndex < 0  || editIndex >= selectedData.size()) {
                    return;
                }
                selectedData.get(editIndex).dayPos = position;
                adapter.notifyItemChanged(editIndex);
            }
        });
        pickerHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (editIndex < 0  || editIndex >= selectedData.size()) {
                    return;
                }
                selectedData.get(editIndex).hourPos = position;
                adapter.notifyItemChanged(editIndex);
            }
        });

        pickerMinute.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (editIndex < 0  || editIndex >= selectedData.size()) {
                    return;
                }
                selectedData.get(editIndex).minPos = position;
                adapter.notifyItemChanged(editIndex);
            }
        });
    }

    /**
     * 处理初始赋值的时间情况
     */
    @Override
    public void convertOutData() {
        // Parses each string as yyyy.MM.dd HH:mm and converts it to wheel indices: year minus
        // startYear, Calendar's 0-based month, day minus one, hour, and minute divided by 15 with
        // the remainder dropped (40 becomes 2, i.e. :30). Unparseable strings are logged and
        // skipped. The reused Calendar is fully reset by setTime each time.
        if (outTime == null || outTime.length == 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        for (String time : outTime) {
            try {
                calendar.setTime(sdf.parse(time));
                WheelPos pos = new WheelPos(calendar.get(Calendar.YEAR) - startYear,
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH) - 1,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE) / 15);
                selectedData.add(pos);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects today's year, month and day on the wheels, with the year clamped to
     * startYear..endYear while month and day stay today's. The hour and minute wheels get data but
     * no explicit selection.
     */
    protected void setToday() {
        pickerYear.setData(Arrays.asList(TimeUtils.getYears(startYear, endYear)));
        pickerMonth.setData(Arrays.asList(TimeUtils.getMonths()));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (year < startYear) year = startYear;
        if (year > endYear) year = endYear;
        // The day list is built for the clamped year so its length matches the selected year.
        pickerDay.setData(Arrays.asList(TimeUtils.getDays(year, month + 1, true)));
        pickerHour.setData(Arrays.asList(TimeUtils.getHours()));
        pickerMinute.setData(Arrays.asList(TimeUtils.getMinutes()));
        pickerYear.setSelectedItemPosition(year - startYear, false);
        pickerMonth.setSelectedItemPosition(month, false);
        pickerDay.setSelectedItemPosition(day - 1, false);
    }

    /**
     * Moves the wheels only. It is called after editIndex is set, so any wheel callbacks target
     * the entry being loaded.
     */
    private void setPickers(WheelPos pos) {
        pickerYear.setSelectedItemPosition(pos.yearPos);
        pickerMonth.setSelectedItemPosition(pos.monthPos);
        pickerDay.setSelectedItemPosition(pos.dayPos);
        pickerHour.setSelectedItemPosition(pos.hourPos);
        pickerMinute.setSelectedItemPosition(pos.minPos);
    }

    @OnClick(R.id.addMore)
    public void onViewClicked() {
        // In edit mode this only leaves editing and clears the highlight; otherwise it appends the
        // current wheel indices as a new last entry.
        if (editIndex >= 0  && editIndex < selectedData.size()) {
            adapter.resetSelect();
            editIndex = -1;
        } else {
            selectedData.add(new WheelPos(pickerYear.getCurrentItemPosition(),
                    pickerMonth.getCurrentItemPosition(),
                    pickerDay.getCurrentItemPosition(),
                    pickerHour.getCurrentItemPosition(),
                    pickerMinute.getCurrentItemPosition()));
            adapter.notifyItemInserted(selectedData.size() - 1);
        }


    }

    @Override
    public List<String> getSelectedTime () {
        // With no entries, the current wheel values are returned as one string, so the result is
        // never empty; e.g. minute index 3 gives :45.
        if (selectedData == null || selectedData.size() == 0) {
            return Arrays.asList(String.format(TIME_FORMATTER, startYear + pickerYear.getCurrentItemPosition(),
                    pickerMonth.getCurrentItemPosition() + 1,
                    pickerDay.getCurrentItemPosition() + 1,
                    pickerHour.getCurrentItemPosition(),
                    pickerMinute.getCurrentItemPosition() * 15));
        } else {
            List<String> result = new ArrayList<>();
            for (WheelPos pos : selectedData) {
                result.add(String.format(TIME_FORMATTER, startYear + pos.yearPos,
                        pos.monthPos + 1,
                        pos.dayPos + 1,
                        pos.hourPos,
                        pos.minPos * 15));
            }
            return result;
        }
    }

    private static class WheelPos {
        public int yearPos;
        public int monthPos;
        public int dayPos;
        public int hourPos;
        public int minPos;

        public WheelPos(int yearPos, int monthPos, int dayPos, int hourPos, int minPos) {
            this.yearPos = yearPos;
            this.monthPos = monthPos;
            this.dayPos = dayPos;
            this.hourPos = hourPos;
            this.minPos = minPos;
        }
        /**
         * Human-readable row label; minPos 3 with minUnit 15 shows :45.
         */
        public String toTimeString(int startYear, int minUnit) {
            return String.format("%d年%d月%d日 %02d:%02d", yearPos + startYear, monthPos + 1, dayPos + 1,
                    hourPos, minUnit * minPos);
        }
    }

    static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView btnDel;
        public TimeViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.time);
            btnDel = itemView.findViewById(R.id.btn_delete);
        }
    }

    static class SelectedTimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {
        /**
         * Row shown highlighted, -1 for none; lastSelectedIndex keeps the previous one so its row
         * can be redrawn.
         */
        private int curSelectIndex = -1;
        private int lastSelectedIndex = -1;
        private List<WheelPos> wheelPos;
        private TimeSelectedListener listener;
        int startYear;
        int minUnit;

        public SelectedTimeAdapter(List<WheelPos> wheelPos, int startYear, int minUnit) {
            this.wheelPos = wheelPos;
            this.startYear = startYear;
            this.minUnit = minUnit;
        }
        @Override
        public TimeViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_future_selected_time, parent,
                    false);
            return new TimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder( TimeViewHolder holder, final  int position) {
            // Only the row at curSelectIndex gets the highlight colour.
            if (position == curSelectIndex) {
                holder.tv.setTextColor(ResUtils.getColor(R.color.color_3975f6));
            } else {
                holder.tv.setTextColor(ResUtils.getColor(R.color.color_333333));
            }
            holder.tv.setText(wheelPos.get(position).toTimeString(startYear, minUnit));
            // Listeners capture the position at bind time; the full refresh in resetSelect after
            // each deletion rebinds rows so later positions stay current.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted row again does nothing; otherwise the old and new
                    // rows are redrawn and the listener is told.
                    if (curSelectIndex == position) {
                        return;
                    }
                    lastSelectedIndex = curSelectIndex;
                    curSelectIndex = position;
                    notifyItemChanged(lastSelectedIndex);
                    notifyItemChanged(curSelectIndex);
                    if (listener != null) {
                        listener.onTimeSelected(position);
                    }
                }
            });
            holder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing from the shared list, then reporting the removal, reaches the
                    // fragment's data observer, which returns it to adding mode.
                    wheelPos.remove(position);
                    resetSelect();
                    notifyItemRemoved(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return wheelPos == null ? 0 : wheelPos.size();
        }

        interface TimeSelectedListener {
            void onTimeSelected(int index);
        }

        public int getCurSelectIndex() {
            return curSelectIndex;
        }

        /**
         * Clears the highlight and redraws every row.
         */
        public void resetSelect() {
            curSelectIndex = -1;
            lastSelectedIndex = -1;
            notifyDataSetChanged();
        }

        public void setListener(TimeSelectedListener listener) {
            this.listener = listener;
        }
    }
}

/*
 * Adapts the inclusive range of months between the delegate's minimum and maximum year-month to
 * RecyclerView items. Each holder pairs the header TextView from the inflated layout with a month
 * view built by reflection from the delegate's configured class. Binding turns the position back
 * into a year and month, loads that month into the view and copies the delegate's selection onto
 * it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CalendarMonthRecyclerViewAdapter extends RecyclerView.Adapter<CalendarMonthRecyclerViewAdapter.MonthViewHolder> {

    private CalendarViewDelegate calendarViewDelegate;
    private LayoutInflater inflater;
    private Context context;

    public CalendarMonthRecyclerViewAdapter(Context context, CalendarViewDelegate delegate) {
        calendarViewDelegate = delegate;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public CalendarMonthRecyclerViewAdapter.MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LinearLayout monthLayout = (LinearLayout) inflater.inflate(R.layout.cv_item_month_recyclerview, null);
        final TextView tvMonth = monthLayout.findViewById(R.id.header_month);
        BaseMonthView baseMonthView = null;
        try {
            // The configured class needs a public constructor taking only a Context; a reflective
            // failure, or a class that is not a BaseMonthView, is rethrown as
            // IllegalStateException with the cause kept.
            baseMonthView = (BaseMonthView) calendarViewDelegate.getMonthViewClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("Month view class needs a public constructor taking only a Context", e);
        }

        baseMonthView.setup(this.calendarViewDelegate);
        monthLayout.addView(baseMonthView);
        final MonthViewHolder viewHolder = new MonthViewHolder(monthLayout);
        viewHolder.setMonthView(baseMonthView);
        viewHolder.setTvMonth(tvMonth);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        // Reverses the recycler view's position formula: with minimum 2020-03, position 14 gives
        // year (3+14-1)/12+2020 = 2021 and month (14+3-1)%12+1 = 5.
        int year = (calendarViewDelegate.getMinYearMonth()+position-1)/12 + calendarViewDelegate.getMinYear();
        int month = (position+calendarViewDelegate.getMinYearMonth()-1)%12+1;
        holder.getMonthView().initMonthWithDate(year,month);
        if (calendarViewDelegate.mSelectedCalendar != null) {
            holder.getMonthView().setSelectedCalendar(calendarViewDelegate.mSelectedCalendar);
        }
        holder.getMonthView().requestLayout();
        holder.getTvMonth().setText(String.format("%d年%d月",year,month));
    }

    @Override
    public int getItemCount() {
       // Counts months from minimum to maximum inclusive: minimum 2020-03 and maximum 2021-02 give
       // 12-3+1+2 = 12 items.
       return (calendarViewDelegate.getMaxYear()-calendarViewDelegate.getMinYear())*12
                - calendarViewDelegate.getMinYearMonth() + 1 + calendarViewDelegate.getMaxYearMonth();


    }


    /**
     * Both fields stay null until onCreateViewHolder calls the setters.
     */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMonth;
        private BaseMonthView monthView;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public TextView getTvMonth() {
            return tvMonth;
        }

        public void setTvMonth(TextView tvMonth) {
            this.tvMonth = tvMonth;
        }

        public BaseMonthView getMonthView() {
            return monthView;
        }

        public void setMonthView(BaseMonthView monthView) {
            this.monthView = monthView;
        }
    }
}

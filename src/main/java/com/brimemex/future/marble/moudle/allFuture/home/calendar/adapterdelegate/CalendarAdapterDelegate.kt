/*
 * Binds a list of calendar dates into fixed-width cells, seven to a screen width, in either a day
 * or a month layout chosen by mode. In day mode a cell shows a weekday label and the day number.
 * In month mode it shows a month label, with the year above the first cell and above each January.
 * Selected cells get a filled background and white text. A click on an unselected cell is passed
 * to onItemClick.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.adapterdelegate

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.R

/**
 * mode is compared case-insensitively against "DAY" and "MONTH" at bind time, so changing it
 * affects cells bound afterwards.
 */
class CalendarAdapterDelegate(var mode: String, private val layoutId: Int = R.layout.layout_home_calendar_item) :
    AdapterDelegate<List<Calendar>>() {

    /**
     * Only called for cells that are not already selected; a null value means clicks do nothing.
     */
    var onItemClick: ((Calendar) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return CalendarViewHolder(parent.context,inflate)
    }

    override fun onBindViewHolder(
        items: List<Calendar>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        val calendarViewHolder: CalendarViewHolder = holder as CalendarViewHolder
        // seven items share the screen width minus the side margins
        val itemCount = (ResUtils.getScreenWidth() - ResUtils.dp2pxInSize(56f) - ResUtils.dp2pxInSize(10f)) / 7
        ViewUtils.setWidth(calendarViewHolder.itemView, itemCount)
        // Any mode other than DAY or MONTH sets neither text, so the cell keeps whatever it showed
        // before.
        if ("DAY".equals(mode, true)) {
            // Week values run 0 to 6 starting at Sunday; any other value leaves the weekday text
            // unchanged.
            when (item.week) {
                0 -> calendarViewHolder.week.text = ResUtils.getString(R.string.sunday1)
                1 -> calendarViewHolder.week.text = ResUtils.getString(R.string.monday1)
                2 -> calendarViewHolder.week.text = ResUtils.getString(R.string.tuesday1)
                3 -> calendarViewHolder.week.text = ResUtils.getString(R.string.wednesday1)
                4 -> calendarViewHolder.week.text = ResUtils.getString(R.string.thursday1)
                5 -> calendarViewHolder.week.text = ResUtils.getString(R.string.friday1)
                6 -> calendarViewHolder.week.text = ResUtils.getString(R.string.saturday1)
            }

            // The first item shows a fixed label instead of its day number.
            if (position == 0) {
                calendarViewHolder.time.text = "今"
            } else {
                calendarViewHolder.time.text = item.day.toString()
            }

        } else if ("MONTH".equals(mode, true)) {
            // Marks the year at the start of the list and wherever a new year begins; other cells
            // clear the label so a reused cell does not show an old year.
            if (position == 0 || items[position].month == 1) {
                calendarViewHolder.week.text = items[position].year.toString()
            } else {
                calendarViewHolder.week.text = null
            }
            calendarViewHolder.time.text = ResUtils.getString(R.string.month_format2, item.month)
        }
        calendarViewHolder.time.typeface = Typeface.DEFAULT_BOLD ;

        // Both branches set background and color, so a reused cell never keeps the selected
        // styling of an earlier item.
        if (item.isSelected) {
            calendarViewHolder.time.background = ResUtils.getDrawable(R.drawable.all_future_home_calendar_bg)
            calendarViewHolder.time.setTextColor(ResUtils.getColor(R.color.white))
        } else {
            calendarViewHolder.time.background = null
            calendarViewHolder.time.setTextColor(ResUtils.getColor(R.color.color_333333))
        }
        // The listener captures this bind's item, so a click reports the date last bound to the
        // cell.
        calendarViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(item.isSelected){
                    return
                }
                onItemClick?.invoke(item)
            }
        })
    }

    /**
     * Claims every position, so this delegate handles the whole list.
     */
    override fun isForViewType(items: List<Calendar>, position: Int): Boolean {
        return true
    }

    class CalendarViewHolder(
        val context: Context,
        itemView: View
    ) :
        RecyclerView.ViewHolder(itemView) {
        val week: TextView = itemView.findViewById(R.id.week_text_view)
        val time: TextView = itemView.findViewById(R.id.time_text_view)


    }
}

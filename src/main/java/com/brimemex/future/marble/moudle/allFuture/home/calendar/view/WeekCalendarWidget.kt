/*
 * Shows a horizontal RecyclerView of haibin Calendar items and keeps one selected. Selection lives
 * both in each item's isSelected flag and in selectedIndex. select() updates both, refreshes the
 * list, sets the tips text and scrolls the choice into view. Taps pass through
 * onPreSelectedListener, which may veto them, and the mode decides whether items match by day or
 * only by month.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.home.calendar.adapterdelegate.CalendarAdapterDelegate

class WeekCalendarWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Position of the selected item in the adapter list, or -1 when nothing is selected.
     */
    private var selectedIndex = -1
    private val calendarAdapter = SimpleDelegationAdapter<List<Calendar>>()
    private val delegate = CalendarAdapterDelegate("DAY", R.layout.layout_horizontal_calendar_item)
    /**
     * Returning false stops a tapped item from being selected; when unset, every tap selects.
     */
    var onPreSelectedListener: ((Calendar) -> Boolean)? = null
    var onRightIconClickListener: ((Calendar?) -> Unit)? = null

    init {
        inflate(context, R.layout.layout_week_calendar, this)
        initCalendar()
    }

    /**
     * Adds vertical centering to the params of each child inflated from XML.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return super.generateLayoutParams(attrs).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * The mode is set before select() runs so matching follows the new mode; afterwards
     * selectedIndex is recomputed from the flags, so the last flagged item wins.
     */
    fun setCalendarList(calendarList: List<Calendar>?, mode: String) {
        delegate.mode = mode
        calendarAdapter.setItems(calendarList)
        calendarList?.let {
            val selectedCalendar = calendarList.find { it.isSelected }
            selectedCalendar?.let { select(it) }
        }
        calendarAdapter.notifyDataSetChanged()
        selectedIndex = -1
        calendarAdapter.items.forEachIndexed { index, calendar ->
            if (calendar.isSelected) {
                selectedIndex = index
            }
        }
    }

    private fun initCalendar() {
        val recycler = findViewById<RecyclerView>(R.id.calendar_rec)
        recycler.isNestedScrollingEnabled = false
        delegate.onItemClick = {
            val preCheck = onPreSelectedListener?.invoke(it) ?: true
            if (preCheck) {
                select(it)
            }
        }
        calendarAdapter.addAdapterDelegate(delegate)
        recycler.adapter = calendarAdapter
        findViewById<ConstraintLayout>(R.id.cl_calendar).setOnClickListener {
            // Passes null when nothing is selected.
            onRightIconClickListener?.invoke(calendarAdapter.items?.getOrNull(selectedIndex))
        }
    }


    /**
     * In "DAY" mode (any case) year, month and day must match; in other modes year and month
     * suffice, so 2024-3-15 matches the item 2024-3-1. Returns false and changes nothing when no
     * item matches.
     */
    fun select(calendar: Calendar): Boolean {
        val selectedIndex = calendarAdapter.items?.indexOfFirst {
            calendar.year == it.year && calendar.month == it.month
                    && (!delegate.mode.equals("DAY", true)
                    || (delegate.mode.equals("DAY", true) && calendar.day == it.day))
        } ?: -1
        if (selectedIndex >= 0) {
            // this.selectedIndex still holds the previous position here, because the local val
            // shadows the field.
            val lastSelectedCalendar = calendarAdapter.items.getOrNull(this.selectedIndex)
            lastSelectedCalendar?.isSelected = false
            calendarAdapter.items[selectedIndex].isSelected = true
            this.selectedIndex = selectedIndex
            calendarAdapter.notifyDataSetChanged()
            if (delegate.mode.equals("DAY", true)) {
                // Month names are looked up with month - 1, so March uses index 2.
                findViewById<TextView>(R.id.calendar_tips).text =
                    ResUtils.getArrayString(R.array.gregorian_months)[calendar.month - 1]
            } else {
                findViewById<TextView>(R.id.calendar_tips).text =
                    ResUtils.getString(R.string.calendar_month)
            }
            scrollToPosition(this.selectedIndex)
            return true
        }
        return false
    }

    fun getSelectedCalendar() = calendarAdapter.items.getOrNull(selectedIndex)

    private fun scrollToPosition(position: Int) {
        if (position < 0) return
        val recycle = findViewById<RecyclerView>(R.id.calendar_rec)
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
        val manager = recycle.layoutManager as LinearLayoutManager
        val firstVisible = manager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = manager.findLastCompletelyVisibleItemPosition()
        // Scrolls only when the target is not completely visible, so an already visible choice
        // leaves the list in place.
        if (firstVisible > position || lastVisible < position) {
            findViewById<RecyclerView>(R.id.calendar_rec).scrollToPosition(position)
        }
    }
}

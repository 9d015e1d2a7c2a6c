/*
 * Shows a bottom-sheet style birthday picker with three wheels for year, month and day, and
 * reports the chosen date through callbacks. The constructor inflates the layout, fills the
 * wheels, then defers applying the initial selection from the birthday string. The wheel listeners
 * record the current indices. When the year or month wheel moves, setDayListDate rebuilds the day
 * list and sends the day wheel back to its first entry. Confirm reads the three wheels' current
 * positions and maps them through the lists.
 */
package com.brimemex.future.activity.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker
import com.brimemex.future.activity.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * years becomes the year wheel's data as given, and birthday is parsed once to set the initial
 * selection.
 */
class BirthdayPicker @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0,years:List<Int>,birthday:String):FrameLayout(context, attrs,defStyleAttr) {

    // 月份选择
    private val mothList : MutableList<Int> = mutableListOf();
    // 天数选择
    private val dayList : MutableList<Int> = mutableListOf();
    /**
     * These three fields hold positions in yearList, mothList and dayList, not date values;
     * setDayListDate reads the year and month ones to look up values.
     */
    private var currentYearSelectedIndex = 1979; // 默认选中索引 1979
    private var currentMothSelectedIndex = 0; // 1月
    private var currentDaySelectedIndex = 0;  // 1号
    private lateinit var dayPicker: WheelPicker
    private lateinit var monthPicker: WheelPicker
    private lateinit var yearPicker: WheelPicker

    private lateinit var yearList: List<Int>  // 年份数据集合
    /**
     * Receives list values, not positions, so March arrives as 3 and the fifteenth as 15.
     */
    var confirmListener: ((chooseYear:Int,chooseMonth:Int,chooseDay:Int) -> Unit)? = null
    var cancelListener: (() -> Unit)? = null
    private lateinit var mRootView: View

    init {

    LayoutInflater.from(context).apply {
        mRootView = inflate(R.layout.dialog_fragment_birthday_picker, this@BirthdayPicker,true)
    }
    setBackgroundResource(R.drawable.background_roundcorners_12dp_white_top)
        yearPicker = mRootView.findViewById(R.id.picker_year)
        monthPicker = mRootView.findViewById(R.id.picker_month)
        dayPicker = mRootView.findViewById(R.id.picker_day)

        this.yearList = years

        // Month values run 1 to 12, so a month's wheel position is always its value minus one.
        for(i in 1..12){
            mothList.add(i)
        }

        // 初始化天数列表
        for(i in 1..31){
            dayList.add(i)
        }

        yearPicker.setData(yearList)
        monthPicker.setData(mothList)
        dayPicker.setData(dayList)

        // Posted so the initial selection is applied after construction, on the view's message
        // queue, once the wheels already hold their data.
        yearPicker.post {

            birthday?.let {
                try {
                    // The pattern expects the year, month and day each followed by its Chinese
                    // unit character; a string that fails to parse is caught below and the default
                    // positions are kept.
                    val sdf = SimpleDateFormat("yyyy年MM月dd日")
                    val calendar = Calendar.getInstance()
                    val convertDate = sdf.parse(it)
                    calendar.time = convertDate
                    currentYearSelectedIndex = calendar.get(Calendar.YEAR)-1
                    // Calendar.MONTH is zero-based, so March gives 2, which is March's position in
                    // mothList; likewise day 15 becomes position 14.
                    currentMothSelectedIndex = calendar.get(Calendar.MONTH)
                    currentDaySelectedIndex = calendar.get(Calendar.DATE) - 1
                    setDayListDate(false)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            yearPicker.setSelectedItemPosition(currentYearSelectedIndex,false)
            monthPicker.setSelectedItemPosition(currentMothSelectedIndex,false)
            dayPicker.setSelectedItemPosition(currentDaySelectedIndex,false)
        }

        yearPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {

                // Reselecting the current position returns early, so the day list is not rebuilt
                // and the day wheel is not reset.
                if(position == currentYearSelectedIndex){
                    return
                }

                currentYearSelectedIndex = position
                setDayListDate(true)
            }
        })

        //月份改变
        monthPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {

                if(position == currentMothSelectedIndex){
                    return
                }
                currentMothSelectedIndex = position
                setDayListDate(true)
            }
        })
        dayPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener{
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                if(position == currentDaySelectedIndex){
                    return
                }
                currentDaySelectedIndex = position
            }
        })

        mRootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            cancelListener?.invoke()
        }

        mRootView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            confirmListener?.invoke(yearList[yearPicker.getCurrentItemPosition()],mothList[monthPicker.getCurrentItemPosition()],dayList[dayPicker.getCurrentItemPosition()])
        }
    }

    /**
     * The isSelectedItemPosition flag is not read; every call resets the day wheel.
     */
    private fun setDayListDate(isSelectedItemPosition:Boolean){
        var dayMax: Int
        val selectedYear = yearList[currentYearSelectedIndex]
        val selectedMothValue = mothList[currentMothSelectedIndex]

        // Picks the month's length, for example 30 for April, before the leap-year check below.
        dayMax = when (selectedMothValue) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            2 -> 28
            else -> 30
        }
        // 判断润年,闰年的2月有29天,其他的只有28天
        if (selectedYear % 4 == 0 && selectedYear % 100 != 0 || selectedYear % 400 == 0) {
            if (selectedMothValue == 2)
                dayMax = 29
        }
        // dayList is cleared and refilled in place, so the confirm handler indexes the same
        // rebuilt list that was last passed to the day wheel.
        dayList.clear()
        for (i in 1..dayMax) {
            dayList.add(i)
        }

        dayPicker.setData(dayList)
        dayPicker.setSelectedItemPosition(0,false)  // 每次改变选择年份或者月份的时候，日期都重置为日期范围中的第一天

    }
}

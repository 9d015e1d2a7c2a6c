/*
 * A form card for two fields of a shared EventSaveParam: the registration deadline and the minimum
 * number of participants. bindData must run first. It stores the params, fills both value rows and
 * attaches the label click listeners that open the picker dialogs. Each picker result is written
 * back into the same params object and shown again through parseTime or initLimitCount. parseTime
 * formats picker or Calendar values as text, and parseTimeInMillis turns the same values into
 * epoch milliseconds for storage.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.SingleWheelPickerDialog
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import java.util.Calendar

class LimitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This holds the caller's object, not a copy, so picker choices reach the caller without a
     * separate callback. It is assigned only in bindData, and the click listeners that read it are
     * attached there too.
     */
    private lateinit var mParams: EventSaveParam

    companion object {
        /**
         * Three hours in milliseconds (3 × 3600 × 1000). It is the default gap between a derived
         * registration deadline and the event start.
         */
        const val THREE_HOUR = 10800000
    }

    init {
        inflate(R.layout.widget_publish_limit, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(
            ResUtils.dp2pxInSize(16f),
            0,
            ResUtils.dp2pxInSize(16f),
            0
        )

        with(utils) {
            // This runs once per instance in init, so calling bindData again does not append the
            // suffix a second time.
            findViewById<TextView>(R.id.tv_min_count_label).appendOptional()
        }
    }

    fun bindData(params: EventSaveParam) {
        mParams = params

        initLimitCount(mParams.minOfPeople)

        // A stored deadline takes priority. A deadline is derived from the event start only when
        // none is stored. When neither time is set, the value row is cleared.
        if (mParams.registrationEndTime > 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = mParams.registrationEndTime
            // Calendar months are zero-based, so the +1 gives the 1-based month that parseTime
            // expects.
            findViewById<TextView>(R.id.tv_end_time_value).text = parseTime(
                calendar.get(Calendar.YEAR)!!,
                calendar.get(Calendar.MONTH)!! + 1,
                calendar.get(Calendar.DAY_OF_MONTH)!!,
                calendar.get(Calendar.HOUR_OF_DAY)!!,
                calendar.get(Calendar.MINUTE)!!
            )
        } else if (mParams.eventStartTime > 0) {
            var calendar: Calendar
            val delTime = mParams.eventStartTime - System.currentTimeMillis()
            // The deadline defaults to three hours before the start only if the start is more than
            // three hours away. Start 10:00 and now 06:00 gives a 4h gap, so the deadline is
            // 07:00. Now 08:00 gives a 2h gap, so the deadline equals the start, 10:00.
            if (delTime > THREE_HOUR) {
                calendar = Calendar.getInstance()
                calendar.timeInMillis = mParams.eventStartTime - THREE_HOUR
            } else {
                calendar = Calendar.getInstance()
                calendar.timeInMillis = mParams.eventStartTime
            }

            findViewById<TextView>(R.id.tv_end_time_value).text = parseTime(
                calendar.get(Calendar.YEAR)!!,
                calendar.get(Calendar.MONTH)!! + 1,
                calendar.get(Calendar.DAY_OF_MONTH)!!,
                calendar.get(Calendar.HOUR_OF_DAY)!!,
                calendar.get(Calendar.MINUTE)!!
            )
            // Writing the derived default back means the params carry a deadline even if the
            // picker is never opened. A later bindData then takes the first branch.
            mParams.registrationEndTime = calendar.timeInMillis
        } else {
            findViewById<TextView>(R.id.tv_end_time_value).text = ""
        }

        findViewById<TextView>(R.id.tv_end_time_label).setOnClickListener {
            val dialog = SingleTimePickerDialog.newInstance(title = "请选择报名截止时间")
            dialog.timeSelectedListener = object :
                OnTimeWheelPickerListener {
                override fun onDateSelected(
                    year: Int,
                    month: Int,
                    day: Int,
                    hour: Int,
                    minute: Int
                ) {
                    findViewById<TextView>(R.id.tv_end_time_value).text =
                        parseTime(year, month, day, hour, minute)
                    // The listener's month is treated as 1-based: parseTime shows it unchanged and
                    // parseTimeInMillis subtracts one.
                    mParams.registrationEndTime = parseTimeInMillis(year, month, day, hour, minute)
                }
            }
            // Showing a dialog needs a FragmentManager, so in any other context the click does
            // nothing.
            if (context is FragmentActivity) {
                dialog.show((context as FragmentActivity).supportFragmentManager, "time_picker")
            }
        }

        findViewById<TextView>(R.id.tv_min_count_label).setOnClickListener {
            (1..200).map { it.toString() }.toMutableList().apply {
                add(0, "不限")
            }.let {
                SingleWheelPickerDialog.newInstance(it, 0) {
                    if (it == 0) {
                        // -1 stands for no minimum. initLimitCount treats any negative value as
                        // unset and shows the grey prompt.
                        mParams.minOfPeople = -1
                        initLimitCount(-1)
                    } else {
                        mParams.minOfPeople = it
                        initLimitCount(it)
                    }
                }
            }.let {
                if (context is FragmentActivity) {
                    it.show((context as FragmentActivity).supportFragmentManager, "picker_amount")
                }
            }
        }
    }

    /**
     * Only negative values show the prompt in grey. Zero or any positive count is shown as its
     * digits in the dark colour.
     */
    fun initLimitCount(num: Int) {
        if (num < 0) {
            findViewById<TextView>(R.id.tv_min_count_value).text = "请选择最低成行人数"
            findViewById<TextView>(R.id.tv_min_count_value).setTextColor(
                ResUtils.getColor(
                    R.color.color_BBBBBB
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_min_count_value).text = num.toString()
            findViewById<TextView>(R.id.tv_min_count_value).setTextColor(
                ResUtils.getColor(
                    R.color.color_333333
                )
            )
        }
    }

    fun parseTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): String {
        // Every field except the year is zero-padded to two digits. Month 3, day 5, hour 9 and
        // minute 7 give "-03-05 09:07" after the year.
        return "%d-%02d-%02d %02d:%02d".format(year, month, day, hour, minute)
    }

    fun parseTimeInMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        // This starts from the current time and overwrites year through second. Month is converted
        // from 1-based to Calendar's 0-based form, the reverse of the +1 in bindData.
        return Calendar.getInstance().run {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)

            timeInMillis
        }
    }
}

/*
 * Lets a user edit an event's start time, price, head count, gender ratio and offline sign-ups,
 * writing each choice straight into a shared EventSaveParam. bindData must run first: it stores
 * the params, fills the fields, and only then attaches the click and text listeners. Each picker
 * dialog reports back through a callback that updates the params and then calls initOptional to
 * redraw the dependent rows. chooseCount and the ratio and signed dialogs all write the same count
 * fields, so the last one used wins.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.BoyGirlRatioWithUnlimitedDialog
import com.brimemex.future.activity.publish.BoyGirlRatioWithoutUnlimitedDialog
import com.brimemex.future.activity.publish.SingleWheelPickerDialog
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import java.util.Calendar

class InfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by bindData; reading it earlier throws UninitializedPropertyAccessException, which
     * the listeners avoid because bindData is what attaches them.
     */
    private lateinit var mParams: EventSaveParam

    init {
        // Inflates the layout into this view, then sets a white 12dp-corner background and 16dp
        // horizontal padding.
        inflate(R.layout.widget_publish_info, true)
        background =
            ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(ResUtils.dp2pxInSize(16f), 0, ResUtils.dp2pxInSize(16f), 0)
        utils.appendOptional(findViewById<TextView>(R.id.tv_ratio_label))
        utils.appendOptional(findViewById<TextView>(R.id.tv_signed_label))
    }

    fun bindData(params: EventSaveParam) {
        mParams = params
        // A positive stored time is shown as it is. Otherwise the start defaults to one hour from
        // now, and that value is written back into the params so the screen and the saved data
        // agree.
        if (params.eventStartTime > 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = params.eventStartTime
            // Calendar.MONTH starts at 0, so it is shifted by 1 to match the 1-based month that
            // parseTime and the time picker use.
            findViewById<TextView>(R.id.tv_time_value).text = parseTime(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
            )
        } else {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.HOUR_OF_DAY, 1)
            mParams.eventStartTime = calendar.timeInMillis
            findViewById<TextView>(R.id.tv_time_value).text = parseTime(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
            )
        }
        // The price row appears only if the user has merchantInfo or isKol is true.
        val visible =
            UserManager.getInstance().userInfoNative?.merchantInfo != null || UserManager.getInstance().userInfoNative?.isKol == true
        findViewById<Group>(R.id.group_price).visibleOrGone(visible)
        mParams.price?.let {
            findViewById<EditText>(R.id.et_price_value).setText(it.toString())
        }
        // Unlimited is stored as -1 in all three fields, so it sums to -3 and takes chooseCount's
        // unlimited branch. A positive sum such as 2 men + 3 women is reloaded as 5 unassigned,
        // with men and women reset to 0.
        val count = mParams.maxOfSecret + mParams.maxOfMen + mParams.maxOfWomen
        chooseCount(count)
        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_time_label).setOnClickListener {
            SingleTimePickerDialog.newInstance(
                title = "请选择活动开始时间"
            ).also { dialog ->
                dialog.timeSelectedListener = object : OnTimeWheelPickerListener {
                    override fun onDateSelected(
                        year: Int,
                        month: Int,
                        day: Int,
                        hour: Int,
                        minute: Int
                    ) {
                        findViewById<TextView>(R.id.tv_time_value).text =
                            parseTime(year, month, day, hour, minute)
                        // The picker's month is 1-based, the same as parseTime; parseTimeInMillis
                        // converts it back.
                        mParams.eventStartTime = parseTimeInMillis(year, month, day, hour, minute)
                    }

                }
            }.also { dialog ->
                (context as? FragmentActivity)?.let {
                    dialog.show(it.supportFragmentManager, "time_picker")
                }
            }
        }
        findViewById<EditText>(R.id.et_price_value).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text sets the price to null.
                mParams.price = s.toString().toDoubleOrNull()
            }

        })
        findViewById<TextView>(R.id.tv_count_label).setOnClickListener {
            // The list puts the unlimited entry first, followed by "1" to "200", so entry n reads
            // n. A callback value of 0 maps to unlimited (-1); any other value is used as the head
            // count.
            SingleWheelPickerDialog.newInstance(
                ((1..200).map { "$it" }.toMutableList()).also { it.add(0, "不限") },
                0
            ) {
                if (it == 0) {
                    chooseCount(-1)
                } else {
                    chooseCount(it)
                }
            }.also { wheelPicker ->
                (context as? FragmentActivity)?.let {
                    wheelPicker.show(it.supportFragmentManager, "picker_amount")
                }
            }
        }
        findViewById<TextView>(R.id.tv_ratio_label).setOnClickListener {
            BoyGirlRatioWithUnlimitedDialog.newInstance(
                mParams.maxOfMen + mParams.maxOfWomen + mParams.maxOfSecret
            ) { boy, girl, w_boy ->
                mParams.maxOfMen = boy
                mParams.maxOfWomen = girl
                mParams.maxOfSecret = w_boy
                mParams.registeredOfflineOfMen = 0
                mParams.registeredOfflineOfWomen = 0
                initOptional()
            }.also { dialog ->
                (context as? FragmentActivity)?.let {
                    dialog.show(it.supportFragmentManager, "picker_ratio")
                }
            }
        }
        findViewById<TextView>(R.id.tv_signed_label).setOnClickListener {
            // The current maximums are passed in, presumably so the dialog can limit the sign-up
            // numbers it offers.
            BoyGirlRatioWithoutUnlimitedDialog.newInstance(
                mParams.maxOfMen,
                mParams.maxOfWomen,
                mParams.maxOfSecret
            ) { boy, girl ->
                mParams.registeredOfflineOfMen = boy
                mParams.registeredOfflineOfWomen = girl
                initOptional()
            }.also { dialog ->
                (context as? FragmentActivity)?.let {
                    dialog.show(it.supportFragmentManager, "picker_signed")
                }
            }
        }
    }

    /**
     * Both branches also clear the offline sign-ups. A count of 5 stores 5 as maxOfSecret with 0
     * men and 0 women. A count of 0 shows "0人" and leaves the ratio and signed rows hidden.
     */
    private fun chooseCount(count: Int) {
        if (count < 0) {
            mParams.maxOfSecret = -1
            mParams.maxOfMen = -1
            mParams.maxOfWomen = -1
            mParams.registeredOfflineOfMen = 0
            mParams.registeredOfflineOfWomen = 0
            findViewById<TextView>(R.id.tv_count_value).text = "不限"
            initOptional()
        } else {
            mParams.maxOfSecret = count
            mParams.maxOfMen = 0
            mParams.maxOfWomen = 0
            mParams.registeredOfflineOfMen = 0
            mParams.registeredOfflineOfWomen = 0
            findViewById<TextView>(R.id.tv_count_value).text = "${count}人"
            initOptional()
        }
    }

    private fun initOptional() {
        val total = mParams.maxOfSecret + mParams.maxOfMen + mParams.maxOfWomen
        // Unlimited (total -3) and zero both hide the ratio and signed rows.
        val isVisible = total > 0
        findViewById<Group>(R.id.group_ratio).visibleOrGone(isVisible)
        findViewById<Group>(R.id.group_signed).visibleOrGone(isVisible)

        // This holds when men and women are both 0. For example, count 5 gives total 5 == 5, so
        // the gender-neutral label is shown. A ratio of 2, 3, 0 gives total 5 != 0 and shows
        // "2男3女0不限". In the unlimited case the else text is filled with -1 values but stays
        // hidden.
        if (total == mParams.maxOfSecret) {
            findViewById<TextView>(R.id.tv_ratio_value).text = "男女不限"
        } else {
            findViewById<TextView>(R.id.tv_ratio_value).text =
                "${mParams.maxOfMen}男${mParams.maxOfWomen}女${mParams.maxOfSecret}不限"
        }
        findViewById<TextView>(R.id.tv_signed_value).text =
            "${mParams.registeredOfflineOfMen}男${mParams.registeredOfflineOfWomen}女"
    }

    /**
     * The month and the other fields are zero-padded, so month 3, day 5, 9:07 renders as "-03-05
     * 09:07" after the year.
     */
    private fun parseTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        "%d-%02d-%02d %02d:%02d".format(year, month, day, hour, minute)

    /**
     * Starts from the current time in the default time zone and overwrites year through second.
     * Milliseconds keep their current value.
     */
    private fun parseTimeInMillis(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int
    ): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }
}

/*
 * A form screen for creating or viewing a reminder of one of three kinds: type 1 is "REMIND", 2 is
 * "BIRTHDAY" and 3 is "MEMORIAL". A factory stores either a type int or a RemindBean in the
 * arguments. onCreate reads them, derives the type from the bean's genre, and makes the form
 * read-only whenever a bean is present. initView either fills the fields from the bean or sets
 * kind-specific defaults, then applies the enabled state and attaches listeners. Picker dialogs
 * report back through onDateSelected, which sets remindTime, and that value must be set before the
 * alert-setting dialog can replace remindAlerts.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.dialog.DatePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlert
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper
import java.util.Calendar

/**
 * 创建填写提醒页面
 */
class CreateRemindInputFragment : FutureSupportFragment(), OnTimeWheelPickerListener {
    companion object {
        /**
         * Blank-form factory: remindBean stays null, so initView takes the initDefault path and
         * the fields stay editable.
         */
        fun newInstance(type: Int): CreateRemindInputFragment {
            val fragment = CreateRemindInputFragment()
            val args = Bundle()
            args.putInt("intent_param_1", type)
            fragment.arguments = args
            return fragment
        }

        /**
         * Bean factory: it uses a different key from the type factory, and onCreate takes the type
         * from the bean's genre instead of from an argument.
         */
        fun newInstance(remindBean:RemindBean): CreateRemindInputFragment {
            val fragment = CreateRemindInputFragment()
            val args = Bundle()
            args.putSerializable("intent_param_2", remindBean)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * -1 means no known kind. The hints are then empty strings, tapping the time field does
     * nothing and initDefault adds no alerts.
     */
    var type = -1//默认为-1
    /**
     * Holds RemindAlert index values; only the first entry is ever shown in the settings label.
     */
    var remindAlerts = arrayListOf<Int>()
    /**
     * Epoch milliseconds; a negative value means no time has been chosen yet, which blocks the
     * alert-setting dialog.
     */
    var remindTime = -1L // 提醒时间
    var remindBean: RemindBean? = null//带出的需要编辑的bean
    /**
     * Read by intoEdit to enable or disable the three inputs.
     */
    var isEdit = true//是否编辑，false不能操作

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_create_input_remind
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Gives -1 when the bean factory was used, because that factory puts no int.
            type = it.getInt("intent_param_1", -1)
            // Gives null when the type factory was used, which leads initView to the default path.
            remindBean = it.getSerializable("intent_param_2") as RemindBean?
            remindBean?.let {
                // An unrecognised genre leaves type at -1, so the time and settings formatting
                // below falls to the non-type-1 branches.
                when (it.genre) {
                    "REMIND" -> type = 1
                    "MEMORIAL" -> type = 3
                    "BIRTHDAY" -> type = 2
                    else -> {
                    }
                }
                // Any passed-in bean makes the screen view-only, whatever its genre.
                isEdit = false
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        //把传回来的值展示到UI上
        if (remindBean != null) {
            var name = remindBean!!.title
            // Uses the same 30-character limit as the text watcher, so the restored title starts
            // out valid.
            if (name.length > 30) {
                name = name.substring(0, 30)
            }
            requireView().findViewById<EditText>(R.id.et_remind_content).setText(name)
            val remindTime = Calendar.getInstance()
            remindTime.timeInMillis = remindBean!!.customTime
            if ("SYSTEM" == remindBean!!.remindType) {//就用开始时间
                remindTime.timeInMillis = remindBean!!.activityTime.startTimeMillis

                // Differing start and end times are shown as "start-end", with both halves in the
                // same minute format.
                if (remindBean!!.activityTime.startTimeMillis != remindBean!!.activityTime.endTimeMillis) {//开始到结束时间
                    val end = Calendar.getInstance()
                    end.timeInMillis = remindBean!!.activityTime!!.endTimeMillis
                    requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                        "${
                            ResUtils.getString(R.string.time_format_minute1).format(
                                remindTime.get(
                                    Calendar.YEAR
                                ), remindTime.get(Calendar.MONTH) + 1,
                                remindTime.get(Calendar.DAY_OF_MONTH), remindTime.get(Calendar.HOUR_OF_DAY),
                                remindTime.get(Calendar.MINUTE)
                            )
                        }-${
                            ResUtils.getString(R.string.time_format_minute1).format(
                                end.get(
                                    Calendar.YEAR
                                ), end.get(Calendar.MONTH) + 1,
                                end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY),
                                end.get(Calendar.MINUTE)
                            )
                        }"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                        ResUtils.getString(R.string.time_format_minute1).format(
                            remindTime.get(Calendar.YEAR), remindTime.get(Calendar.MONTH) + 1,
                            remindTime.get(Calendar.DAY_OF_MONTH),
                            remindTime.get(Calendar.HOUR_OF_DAY),
                            remindTime.get(Calendar.MINUTE)
                        )
                }
            } else {
                // Daily reminders show date and time; birthdays and memorials show only the date.
                if (type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                        ResUtils.getString(R.string.time_format_minute).format(
                            remindTime.get(Calendar.YEAR), remindTime.get(Calendar.MONTH) + 1,
                            remindTime.get(Calendar.DAY_OF_MONTH),
                            remindTime.get(Calendar.HOUR_OF_DAY),
                            remindTime.get(Calendar.MINUTE)
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                        ResUtils.getString(R.string.date_format_full).format(
                            remindTime.get(Calendar.YEAR), remindTime.get(Calendar.MONTH) + 1,
                            remindTime.get(Calendar.DAY_OF_MONTH)
                        )
                }
            }

            // Stored even for "SYSTEM" reminders, so the alert dialog works from customTime rather
            // than from the displayed start time.
            this.remindTime = remindBean!!.customTime
            remindAlerts.clear()
            // A null timeCode leaves the list empty, and the label then shows the no-alert text.
            remindBean!!.timeCode?.let {
                remindAlerts.addAll(it)
            }
            if (remindAlerts.size > 0) {
                requireView().findViewById<TextView>(R.id.tv_remind_setting).text =
                    RemindAlertHelper.getAlert(remindAlerts[0]).desc + ResUtils.getString(R.string.remind1)

            } else {
                requireView().findViewById<TextView>(R.id.tv_remind_setting).text =
                    ResUtils.getString(R.string.no_remind_alert)
            }

        } else {
            initDefault()
        }
        intoEdit()
        initListener()
    }

    /**
     * 修改入口设置
     */
    fun intoEdit() {
        // Runs after the fields are filled. A disabled field takes no taps, so neither the pickers
        // nor the alert dialog can open in view mode.
        requireView().findViewById<EditText>(R.id.et_remind_content).isEnabled = isEdit
        requireView().findViewById<TextView>(R.id.tv_remind_setting).isEnabled = isEdit
        requireView().findViewById<TextView>(R.id.tv_remind_time).isEnabled = isEdit
    }

    private fun initDefault() {
        //设置输入框提示
        requireView().findViewById<EditText>(R.id.et_remind_content).hint = getContentHint()
        //设置默认提醒时间
        requireView().findViewById<TextView>(R.id.tv_remind_time).text =
            getTimeHint()
        //设置默认的提醒设置
        when (type) {
            // Types 2 and 3 get the same pair of defaults, with Start7D placed first so that it is
            // the one shown.
            1 -> {//默认准时提醒
                remindAlerts.add(RemindAlert.Start0.index)
            }
            2 -> {
                remindAlerts.add(RemindAlert.Start7D.index)
                remindAlerts.add(RemindAlert.Start08.index)
            }
            3 -> {
                remindAlerts.add(RemindAlert.Start7D.index)
                remindAlerts.add(RemindAlert.Start08.index)
            }
        }
        // For type 2, for example, the label reads the Start7D description followed by the remind1
        // string.
        requireView().findViewById<TextView>(R.id.tv_remind_setting).text =
            RemindAlertHelper.getAlert(remindAlerts[0]).desc + ResUtils.getString(R.string.remind1)
    }

    fun getContentHint(): String {
        return when (type) {
            2 -> {
                getString(R.string.all_future_input_remind_name)
            }
            3 -> {
                getString(R.string.all_future_input_remind_memorial)
            }
            1 -> {
                getString(R.string.all_future_input_remind_content)
            }
            else -> {
                ""
            }
        }
    }

    fun getTimeHint(): String {
        return when (type) {
            2 -> {
                getString(R.string.all_future_input_remind_birthday_time)
            }
            3 -> {
                getString(R.string.all_future_input_remind_memorial_time)
            }
            1 -> {
                getString(R.string.all_future_input_remind_time)
            }
            else -> {
                ""
            }
        }
    }


    //通用的自定义类型
    fun getConventionCustomType(): String {
        return when (type) {
            2 -> {
                "BIRTHDAY"
            }
            3 -> {
                "MEMORIAL"
            }
            1 -> {
                "REMIND"
            }
            else -> {
                ""
            }
        }
    }

    private fun initListener() {
        // Each picker registers this fragment as its listener right after show, so every selection
        // arrives in onDateSelected.
        requireView().findViewById<TextView>(R.id.tv_remind_time).setOnClickListener {
            when (type) {
                1 -> {//日常提醒
                    val dialog = SingleTimePickerDialog.newInstance()
                    dialog.show(parentFragmentManager, "timePicker")
                    dialog.timeSelectedListener = this
                }
                2, 3 -> {//生日提醒,纪念日提醒
                    val datePickerDialog = DatePickerDialog()
                    datePickerDialog.show(parentFragmentManager, "datePicker")
                    datePickerDialog.setDateSelectedListener(this)
                }
                else -> {

                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_remind_setting).setOnClickListener {
            // With no time chosen yet, the toast repeats the time hint to ask for one.
            if (remindTime < 0L) {
                AHToastUtils.showToast(getTimeHint())
                return@setOnClickListener
            }

            // Only daily reminders reject past times; birthday and memorial dates may lie in the
            // past.
            if (type == 1 && remindTime < System.currentTimeMillis()) {
                AHToastUtils.showToast(getString(R.string.all_future_remind_time_error))
                return@setOnClickListener
            }

            // remindTime is passed for both time parameters. The third argument is 1 for daily
            // reminders and 0 otherwise, and the current alerts are handed in as the preselection.
            val dialog = RemindTimeSelectDialog.newInstance(
                remindTime, remindTime, if (type == 1)
                    1
                else 0, false, remindAlerts
            )
            dialog.listener = (object : RemindTimeSelectListener {
                override fun onSelect(list: ArrayList<Int>) {
                    // Replaces the list object instead of merging into it, so the dialog's list
                    // becomes this fragment's state.
                    remindAlerts = list
                    requireView().findViewById<TextView>(R.id.tv_remind_setting).text =
                        RemindAlertHelper.getAlert(remindAlerts[0]).desc + ResUtils.getString(R.string.remind1)
                }

                override fun onCancel() {
                }
            })
            dialog.show(parentFragmentManager, "remindTimeSelect")
        }
        requireView().findViewById<EditText>(R.id.et_remind_content).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Captures the text before every change so that afterTextChanged can roll it back.
                preContent = s?.toString().toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // When the text goes over 30 characters it is reverted to the previous content.
                // That setText re-enters this watcher, but the restored text is the earlier,
                // shorter content, so no further revert happens.
                if (s!!.length > 30) {
                    AHToastUtils.showToast("请填写少于30个字的内容")
                    requireView().findViewById<EditText>(R.id.et_remind_content).setText(preContent)
                }
            }
        })
    }

    fun getContent(): String {
        // Leading and trailing whitespace is dropped, so input made only of spaces comes back as
        // an empty string.
        return requireView().findViewById<EditText>(R.id.et_remind_content).text.trim().toString()
    }

    /**
     * 日常提醒 以及 生日/纪念日 提醒时间回调
     */
    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // The full picked moment, used for type 1 and for the birthday future-date check.
        val time = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)

        // Birthdays cannot be in the future; the early return leaves both the label and remindTime
        // unchanged.
        if (type == 2 && time > System.currentTimeMillis()) {
            AHToastUtils.showToast(getString(R.string.all_future_remind_birthday_error))
            return
        }

        // month is formatted exactly as received, with no +1 adjustment like the Calendar-based
        // labels in initView.
        if (type == 1) {
            requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                ResUtils.getString(R.string.time_format_minute).format(year, month, day, hour,minute)
        } else {
            requireView().findViewById<TextView>(R.id.tv_remind_time).text =
                ResUtils.getString(R.string.date_format_full).format(year, month, day)
        }
        // For birthdays and memorials the stored time comes from the date alone through
        // getFutureTimeFromWheel, so the picked hour and minute are dropped; other types keep the
        // full timestamp.
        remindTime = when (type) {
            1 -> {
                time
            }
            2, 3 -> {
                TimeUtils.getFutureTimeFromWheel(year, month, day)
            }
            else -> {
                time
            }
        }
    }

    /**
     * Starts empty and is overwritten by beforeTextChanged before any afterTextChanged can read
     * it.
     */
    private var preContent = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

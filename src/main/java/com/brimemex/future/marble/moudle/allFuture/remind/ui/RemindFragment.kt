/*
 * Shows the reminder list screen. It loads current reminders in one refresh request, then pages
 * older history reminders in above them through the adapter's up-fetch. The user can open, edit,
 * swipe-delete or batch-delete entries. Requests go out through getData to the view model and come
 * back through the three LiveData observers registered in onCreate, which feed mAdapter. The
 * refresh path also merges device calendar events when calendar permissions are granted. Deletions
 * and refreshes call parseRemindGroup to rebuild the category chips used for bulk selection, and
 * intoEdit switches the adapter, divider, top bar and bottom bar into or out of edit mode
 * together.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseItemDraggableAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.callback.ItemSwipeTouchCallback
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRequest
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.DatePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindAddAction
import com.brimemex.future.marble.moudle.allFuture.common.fragment.BaseRemindFragment
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarProviderUtil
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.main.setting.Settings
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindCategoryAdapter
import com.brimemex.future.marble.moudle.allFuture.remind.adapter.RemindListAdapter
import com.brimemex.future.marble.moudle.allFuture.template.TemplateChannelItemDecoration
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

import kotlinx.android.synthetic.main.fragment_all_future_remind.*

import org.greenrobot.eventbus.Subscribe

import permissions.dispatcher.PermissionUtils

/**
 * Reminder list fragment; the view model, refreshReminds, removeRemind, deleteEvent and
 * startToSettings come from BaseRemindFragment.
 */
class RemindFragment : BaseRemindFragment() {
    /**
     * Created in initRV during initView; the observers registered in onCreate only touch it when
     * data arrives, after the view exists.
     */
    private lateinit var mAdapter: RemindListAdapter
    private lateinit var mCategoryAdapter: RemindCategoryAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    private var curBean: RemindBean? = null

    /**
     * Mirrors mAdapter.isEdit and is changed only by intoEdit, so back handling and the top bar
     * toggle read the same state the adapter renders.
     */
    private var isEdit = false
    /**
     * State of the select-all button: a tap flips it, and unchecking any single row resets it to
     * false.
     */
    private var checkedAll = false
    /**
     * Last history page received; 0 after a refresh, and the next history request asks for
     * historyPage + 1, so after page 2 arrives the next fetch requests page 3.
     */
    private var historyPage = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_future_remind
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles the full current list: it clears old row views and resets paging, then hands the
        // list and parseRefreshData to refreshReminds.
        remindViewModel.remindListLiveData.observe(this, Observer {
            showNoData(false)
            rv_reminds.removeAllViews()
            historyPage = 0
            refreshReminds(it?.list!!, parseRefreshData)
        })
        // Handles one history page, which is inserted at index 0 so older reminders appear above
        // the current ones without rebinding the existing rows.
        remindViewModel.remindHistoryLiveData.observe(this, Observer {
            val data = it?.list
            historyPage = it.page
            // An empty page ends up-fetching; the empty state is shown only when nothing at all is
            // loaded.
            if (data?.isEmpty()!!) {
                mAdapter.setUpFetchEnable(false)
                if (mAdapter.data.isEmpty()) {
                    showNoData(true)
                }
            } else {
                showNoData(false)
                // Size before the insert; 0 means the list had no rows and so no footer yet. For
                // example, a first page of 4 items into an empty list inserts rows 0 to 3 and then
                // adds the footer.
                val pos = mAdapter.data.size
                mAdapter.data.addAll(0, data)
                mAdapter.notifyItemRangeInserted(0, data.size)
                if (pos == 0) {
                    mAdapter.addNoMoreFooter(
                            rv_reminds,
                            R.layout.all_future_template_feed_footer
                    )
                }
            }
            // Stops further up-fetches once the last page is reached, e.g. page 3 of totalPages 3,
            // even if that page had data.
            if (it.page >= it.totalPages) {
                mAdapter.setUpFetchEnable(false)
            }
        })

        // Any load failure shows the error panel; btn_refresh hides it again and restarts a full
        // refresh.
        remindViewModel.remindListErrorLiveData.observe(this, Observer {
            net_error.visibility = View.VISIBLE
        })

    }

    /**
     * Divider left margins in dp; edit mode shifts the divider 32 dp further right, swapped by
     * intoEdit.
     */
    private val feedLineMarginLeftOrigin = 20.5f
    private val feedLineMarginLeftEdit = 52.5f

    /**
     * Built in initRV; intoEdit changes only its left margin.
     */
    private lateinit var mDecoration: TemplateChannelItemDecoration

    /**
     * initRV must run before intoEdit(false), because intoEdit reads mDecoration and mAdapter,
     * which are lateinit until initRV assigns them.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        initTopbar()
        initRV()
        intoEdit(false)
        btn_add.setOnClickListener {
            _mActivity.start(CreateRemindFragment())
        }
        // Sets every row to the opposite of the current flag, then flips the flag: starting false,
        // all rows become checked and the button shows the checked icon.
        btn_check_all.setOnClickListener {
            Report.addAction("remindpage", "editclickallchoose")
            mAdapter.data.forEach { it.isChecked = !checkedAll }
            checkedAll = !checkedAll
            updateCheckAll()
            mAdapter.notifyDataSetChanged()
        }

        // Batch delete works only on checked rows; with none checked it returns before any dialog
        // is shown.
        btn_delete.setOnClickListener {
            Report.addAction("remindpage", "editclickdelete")
            val removeList = mutableListOf<RemindBean>()

            mAdapter.data.forEach {
                if (it.isChecked) {
                    removeList.add(it)
                }
            }
            if (removeList.isEmpty()) return@setOnClickListener

            if (removeList.size > 1) {
                Report.addAction("dlg_batchdeleteremindthing", "show")
            }
            val dialog = CommonDialogFragment.CommonDialogBuilder()
                    .setTitle(getString(R.string.all_future_cancel_remind_title))
                    .setConfirmStr(getString(R.string.confirm))
                    .setCancelStr(getString(R.string.cancel))
                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                        override fun onConfirm() {
                            if (removeList.size > 1) {
                                Report.addAction("dlg_batchdeleteremindthing", "okclick")
                            }
                            if (removeList.isNotEmpty()) {
                                // The rows are dropped locally and removeRemind is given the same
                                // list, so the screen does not wait for the removal result.
                                mAdapter.data.removeAll(removeList)
                                removeRemind(removeList)
                                mAdapter.notifyDataSetChanged()
                            }
                            // Leaving edit mode also clears isChecked on the remaining rows.
                            intoEdit(false)
                            if (mAdapter.data.isEmpty()) {
                                showNoData(true)
                            }
                            // Counts changed, so the category chips are rebuilt from the remaining
                            // rows.
                            parseRemindGroup()
                        }

                        override fun onCancel() {
                            if (removeList.size > 1) {
                                Report.addAction("dlg_batchdeleteremindthing", "cancelclick")
                            }
                        }

                    })
                    .build()
            dialog.show(parentFragmentManager, "remove_dialog")
        }
        btn_refresh.setOnClickListener {
            getData(true)
            net_error.visibility = View.GONE
        }

        // The notification banner appears only when app notifications are off and the user has not
        // closed it; closing it sets Settings.noticeTipClosed, which keeps it hidden while that
        // flag stays true.
        if (!checkNotifySetting() && !Settings.noticeTipClosed) {
            notice.visibility = View.VISIBLE
        }

        tv_open.setOnClickListener {
            startToSettings(_mActivity)
        }

        iv_close.setOnClickListener {
            notice.visibility = View.GONE
            Settings.noticeTipClosed = true
        }
    }

    /**
     * Checks whether notifications are enabled for the whole app, not for a specific channel.
     */
    private fun checkNotifySetting(): Boolean {
        val manager = NotificationManagerCompat.from(requireActivity())
        return manager.areNotificationsEnabled()
    }

    /**
     * In edit mode, back leaves edit mode and returns true to consume the press; otherwise the
     * base class handles it.
     */
    override fun onBackPressedSupport(): Boolean {
        if (isEdit) {
            intoEdit(!isEdit)
            return true
        }
        return super.onBackPressedSupport()
    }

    /**
     * With noData true it forces edit mode off, shows the empty panel and blanks the Edit label;
     * with false it hides the panel and restores the label.
     */
    fun showNoData(noData: Boolean) {
        if (noData) {
            intoEdit(false)
            no_data.visibility = View.VISIBLE
            no_data_desc.text = getString(R.string.all_future_no_remind)
            topbar.setRightText("")
        } else {
            no_data.visibility = View.GONE
            topbar.setRightText(ResUtils.getString(R.string.edit))
        }
    }

    private fun updateCheckAll() {
        if (checkedAll) {
            btn_check_all.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.all_future_remind_icon_checked, 0, 0, 0
            )
        } else {
            btn_check_all.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.all_future_remind_icon_unchecked, 0, 0, 0
            )
        }
    }

    /**
     * The left icon is hidden and its click does nothing; the right text toggles edit mode.
     */
    private fun initTopbar() {
        topbar.setRightTextSize(15)
        topbar.setRightText(ResUtils.getString(R.string.edit))
        topbar.setRightTextColor(ResUtils.getColor(R.color.color_3975f6))
        topbar.img_left.visibility = View.INVISIBLE
        topbar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {

            }

            override fun onRightPartClick() {
                intoEdit(!isEdit)
            }
        })
    }

    /**
     * Callback passed to refreshReminds for a full list. It merges calendar events, installs the
     * list, rebuilds groups and adds the footer when the list is non-empty. After 300 ms it
     * requests history page 1 and enables up-fetch.
     */
    private val parseRefreshData: (data: List<RemindBean>) -> Unit = {
        if (PermissionUtils.hasSelfPermissions(
                        context,
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR
                )
        ) {
            // Merge events from the device calendar into the loaded reminds
            val systemEvents = CalendarProviderUtil.queryOtherCalendarEvent(context)
            // The cast lets mergeSystemEvents add into the same list object that setNewData
            // receives next; both calendar permissions are required, so with only READ_CALENDAR no
            // events are merged.
            mergeSystemEvents(it as MutableList<RemindBean>, systemEvents)
        }
        mAdapter.setNewData(it)
        parseRemindGroup()
        if (it.size > 0) {
            mAdapter.addNoMoreFooter(rv_reminds, R.layout.all_future_template_feed_footer)
            showNoData(false)
        }
        historyPage = 0
        rv_reminds.postDelayed({
            getData(false)
            mAdapter.setUpFetchEnable(true)
        }, 300)
    }

    private fun initRV() {
        mAdapter = RemindListAdapter(mutableListOf())
        rv_reminds.adapter = mAdapter
        rv_reminds.layoutManager = MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // In edit mode a tap toggles that row's check; unchecking one row turns off select-all.
        // Outside edit mode, CUSTOM and SYSTEM reminders open their detail page, and any reminder
        // with a non-empty action also has that link handled.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            if (mAdapter.isEdit) {
                val check = !mAdapter.data[position].isChecked
                mAdapter.data[position].isChecked = check
                mAdapter.notifyItemChanged(position)
                if (!check) {
                    checkedAll = false
                    updateCheckAll()
                }
            } else {
                if (bean.remindType == "CUSTOM" || bean.remindType == "SYSTEM") {
                    _mActivity.start(CustomRemindFragment.newInstance(bean))
                }
                if (!TextUtils.isEmpty(bean.action)) {
                    SchemeHandler.getInstance().handleLink(bean.action, true, 22)
                }
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = mAdapter.data[position]
            // Both edit buttons lead to the same editRemind path.
            when (view.id) {
                R.id.btn_edit -> {
                    editRemind(bean, position)
                }
                R.id.btn_edit_edit -> {
                    editRemind(bean, position)
                }
                R.id.btn_delete -> {
                    Report.addAction("remindpage", "remindthingclickdelete")
                    // For a series, confirm removes the whole series (second argument true), while
                    // the cancel button removes only this occurrence, so both buttons delete
                    // something.
                    val dialog = if (bean.isSeries) {
                        CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_cancel_series_remind))
                                .setConfirmStr(getString(R.string.confirm))
                                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    override fun onConfirm() {
                                        removeRemind(listOf(bean), true)
                                        confirmRemoveRemind(bean, position)
                                    }

                                    override fun onCancel() {
                                        removeRemind(listOf(bean), false)
                                        confirmRemoveRemind(bean, position)
                                    }

                                })
                                .build()
                    } else {
                        CommonDialogFragment.CommonDialogBuilder()
                                .setTitle(getString(R.string.all_future_cancel_remind_title))
                                .setConfirmStr(getString(R.string.confirm))
                                .setCancelStr(getString(R.string.cancel))
                                .setListener(object : CommonDialogFragment.CommonDialogListener {
                                    override fun onConfirm() {
                                        // Events merged from the device calendar are not sent to
                                        // removeRemind; confirmRemoveRemind still removes them
                                        // from the list.
                                        if (!bean.isFromSystem) {
                                            removeRemind(listOf(bean), false)
                                        }
                                        confirmRemoveRemind(bean, position)
                                    }

                                    override fun onCancel() {

                                    }

                                })
                                .build()
                    }

                    dialog.show(parentFragmentManager, "remove_dialog")
                }
            }
        }

        // Scrolling to the top asks for the next history page.
        mAdapter.setUpFetchListener {
            getData(false)
        }

        val lineHeight = ResUtils.dp2pxInOffset(1f)
        val lineColor = ResUtils.getColor(R.color.color_3975f6_ALPHA)
        val lineMarginLeft = ResUtils.dp2px(feedLineMarginLeftOrigin)
        val lineMarginRight = ResUtils.dp2px(20f)
        val marginTop = ResUtils.dp2px(24f)
        mDecoration = TemplateChannelItemDecoration(lineHeight, lineColor, lineMarginLeft, lineMarginRight, marginTop)
        rv_reminds.addItemDecoration(mDecoration)
        // Swipe handling is tied to the adapter, which is why resetSwiped is called before rows
        // are removed or changed elsewhere in this file.
        itemTouchHelper = ItemTouchHelper(ItemSwipeTouchCallback(mAdapter as BaseItemDraggableAdapter<*, *>))
        itemTouchHelper.attachToRecyclerView(rv_reminds)
    }

    /**
     * Removes the row at the position captured when the button was clicked, calls deleteEvent for
     * the bean, and redraws the whole list. An emptied list shows the empty state, and groups are
     * recounted.
     */
    fun confirmRemoveRemind(bean: RemindBean, position: Int) {
        deleteEvent(bean)
        mAdapter.resetSwiped()
        mAdapter.data.removeAt(position)
        mAdapter.notifyDataSetChanged()
        if (mAdapter.data.isEmpty()) {
            showNoData(true)
        }
        parseRemindGroup()
    }

    /**
     * Chooses how a reminder can be edited. System calendar events are refused, and any
     * non-YEAR_LONG reminder whose end time has passed is refused as overdue. A NORMAL reminder
     * with YEAR_LONG accuracy gets a single time picker, while YEAR or MONTH accuracy only shows a
     * toast. Every other case opens the reminder-time list dialog.
     */
    fun editRemind(bean: RemindBean, position: Int) {
        if (bean.isFromSystem) {
            AHToastUtils.showToast(ResUtils.getString(R.string.can_not_edit_system_event))
            return
        }
        Report.addAction("remindpage", "remindthingeditclick")

        // YEAR_LONG reminders are exempt; any other reminder ending one millisecond before now is
        // treated as overdue.
        if (!bean.activityTime.isAccuracy("YEAR_LONG") && bean.activityTime.endTimeMillis < System.currentTimeMillis()) {
            AHToastUtils.showToast(getString(R.string.all_future_remind_overdue_no_edit))
            return
        }
        if ("NORMAL" == bean.remindType) {
            if (bean.activityTime.isAccuracy("YEAR_LONG")) {
                showSingleTimePicker(bean, position)
            } else if (bean.activityTime.isAccuracy("YEAR") || bean.activityTime.isAccuracy("MONTH")) {
                AHToastUtils.showToast(getString(R.string.all_future_no_edit_remind))
            } else {
                //多个时间点
                showRemindTimeSelectDialog(bean, position)
            }
        } else {
            //多个时间点
            showRemindTimeSelectDialog(bean, position)
        }
    }

    /**
     * The picked time goes to timeYearLong for NORMAL reminders and to customTime otherwise. Start
     * and end are then both set to the same formatted instant, saved through the view model, and
     * only that row is redrawn.
     */
    private fun showSingleTimePicker(bean: RemindBean, position: Int) {
        SingleTimePickerDialog.newInstance().apply {
            timeSelectedListener = (object : OnTimeWheelPickerListener {
                override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
                    val time = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
                    if ("NORMAL" == bean.remindType) {
                        bean.timeYearLong = time
                    } else {
                        bean.customTime = time
                    }
                    bean.activityTime.startTime = TimeUtils.SDF_FULL.format(time)
                    bean.activityTime.endTime = bean.activityTime.startTime
                    remindViewModel.saveRemind(bean)
                    mAdapter.resetSwiped()
                    mAdapter.notifyItemChanged(position)
                    Report.addAction("dlg_remindtimeEdit", "okclick")
                }

                override fun onDateCancel() {
                    Report.addAction("dlg_remindtimeedit", "cancelclick")
                }

                override fun onItemClick() {
                    Report.addAction("dlg_remindtimeedit", "clickitem")
                }

            })
        }.show(parentFragmentManager, "time_picker")
    }

    private fun showRemindTimeSelectDialog(bean: RemindBean, position: Int) {
        // The time dialog needs the reminder's time codes, so a reminder without them only gets an
        // error toast.
        if (bean.timeCode == null) {
            AHToastUtils.showToast("数据错误")
            return
        }
        val config = RemindTimeSelectDialog.RemindTimeConfig(bean.activityTime, bean.timeCode as ArrayList<Int>)
        RemindTimeSelectDialog.newInstance(config).apply {
            listener = (object : RemindTimeSelectListener {
                // The selection replaces the whole timeCode list before saving.
                override fun onSelect(selectedRemindTime: java.util.ArrayList<Int>) {
                    bean.timeCode = selectedRemindTime
                    remindViewModel.saveRemind(bean)
                    mAdapter.resetSwiped()
                    mAdapter.notifyItemChanged(position)
                    Report.addAction("dlg_remindtimeedit", "okclick")
                }

                override fun onCancel() {
                    Report.addAction("dlg_remindtimeedit", "cancelclick")
                }

                override fun onItemClick() {
                    Report.addAction("dlg_remindtimeedit", "clickitem")
                }

            })
        }.show(parentFragmentManager, "remindTimeSelectDialog")
    }

    /**
     * Stores customTime at 00:00 of the chosen day, ignoring the wheel's hour and minute, while
     * the activity start comes from getFutureTimeFromWheel for that date.
     */
    private fun showDatePickerDialog(bean: RemindBean, position: Int) {
        DatePickerDialog().apply {
            setDateSelectedListener(object : OnTimeWheelPickerListener {
                override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
                    bean.customTime = TimeUtils.getTimeFromWheel(year, month, day, 0, 0)
                    bean.activityTime.startTime =
                            TimeUtils.SDF_FULL.format(TimeUtils.getFutureTimeFromWheel(year, month, day))
                    bean.activityTime.endTime = bean.activityTime.startTime
                    remindViewModel.saveRemind(bean)
                    mAdapter.resetSwiped()
                    mAdapter.notifyItemChanged(position)
                    Report.addAction("dlg_remindtimeedit", "okClick")
                }

                override fun onDateCancel() {
                    Report.addAction("dlg_remindtimeedit", "cancelclick")
                }

                override fun onItemClick() {
                    Report.addAction("dlg_remindtimeedit", "clickitem")
                }

            })
        }.show(parentFragmentManager, "datePickerDialog")
    }

    /**
     * Entering edit mode widens the divider margin, disables the adapter, resets swipes, swaps the
     * bottom controls and shows the category chips only when at least one group exists. Leaving it
     * reverses these and unchecks every row.
     */
    fun intoEdit(edit: Boolean) {
        if (edit) {
            Report.addAction("remindpage", "editclick")
            isEdit = true
            mDecoration.setmMarginLeft(ResUtils.dp2px(feedLineMarginLeftEdit))
            mAdapter.setDisable(true)
            mAdapter.isEdit = true
            mAdapter.resetSwiped()
            topbar.setRightText(ResUtils.getString(R.string.complete))
            btn_add.visibility = View.GONE
            bottom_bar.visibility = View.VISIBLE
            if (remindGroup.isNotEmpty()) {
                category_area.visibility = View.VISIBLE
            }
        } else {
            Report.addAction("remindpage", "finishclick")
            isEdit = false
            mAdapter.isEdit = false
            mDecoration.setmMarginLeft(ResUtils.dp2px(feedLineMarginLeftOrigin))
            mAdapter.setDisable(false)
            topbar.setRightText(ResUtils.getString(R.string.edit))
            btn_add.visibility = View.VISIBLE
            bottom_bar.visibility = View.GONE
            category_area.visibility = View.GONE
            val iterator = mAdapter.data.iterator()
            while (iterator.hasNext()) {
                iterator.next().isChecked = false
            }
        }
    }

    /**
     * Recreates the chip adapter from the current groups on every call. A chip click checks rows
     * whose tag name, system-calendar origin or genre matches the group, adds to the existing
     * selection and never unchecks anything.
     */
    private fun buildCategory() {
        val list = mutableListOf<RemindGroup>()
        list.addAll(remindGroup.values)
        mCategoryAdapter = RemindCategoryAdapter(data = list)
        category_area.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        category_area.adapter = mCategoryAdapter

        mCategoryAdapter.setOnItemClickListener { adapter, view, position ->
            Report.addAction("remindpage", "editchoosecategory")
            val group = this.mCategoryAdapter.data[position] as RemindGroup
            mAdapter.data.forEach {
                if (group.typeName != null) {
                    if (it.commonTagName == group.typeName) {
                        it.isChecked = true
                    } else if (it.isFromSystem && group.typeName == ResUtils.getString(R.string.system_calendar)) {
                        it.isChecked = true
                    }
                }
                if (group.type != null) {
                    if (it.genre == group.type) {
                        it.isChecked = true
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Group key to group with its row count; cleared and refilled on each parseRemindGroup call.
     */
    private val remindGroup = mutableMapOf<String, RemindGroup>()

    /**
     * NORMAL rows group by commonTagId and are skipped when it is null or 0, SYSTEM rows share one
     * system-calendar group, and the rest group by genre. For example, three NORMAL rows with tag
     * 5 and one SYSTEM row give two groups with counts 3 and 1.
     */
    fun parseRemindGroup() {
        remindGroup.clear()
        mAdapter.data.forEach {
            val key =
                    if ("NORMAL" == it.remindType) {
                        if (it.commonTagId == null) {
                            return@forEach
                        }
                        if (it.commonTagId == 0L) {
                            return@forEach
                        }
                        it.commonTagId.toString()
                    } else if ("SYSTEM" == it.remindType) {
                        ResUtils.getString(R.string.system_calendar)
                    } else {
                        it.genre
                    }

            val typeName =
                    when (it.remindType) {
                        "NORMAL" -> {
                            it.commonTagName
                        }
                        "SYSTEM" -> {
                            ResUtils.getString(R.string.system_calendar)
                        }
                        else -> {
                            it.genre
                        }
                    }

            val group = remindGroup[key]
            if (group != null) {
                group.itemCount += 1
            } else {
                val newType = RemindGroup(it.channelCode, it.genre, typeName, 1)
                remindGroup[key] = newType
            }
        }
        buildCategory()
    }

    /**
     * Hides the banner once notifications are enabled, e.g. after returning from system settings;
     * it never re-shows it here.
     */
    override fun onResume() {
        super.onResume()
        if (checkNotifySetting()){
            notice.visibility = View.GONE
        }
        Report.addAction("remindpage", "show")
    }

    /**
     * First visible load and forced refresh both run a full refresh.
     */
    override fun lazyInit() {
        getData(true)
    }

    override fun forceRefresh() {
        getData(true)
    }

    /**
     * A refresh empties the list, disables up-fetch until parseRefreshData re-enables it, and asks
     * for up to 1000 current reminders. Otherwise it requests the next history page.
     */
    fun getData(refresh: Boolean) {
        val requestBuilder = RemindRequest.RequestBuilder()
        if (refresh) {
            mAdapter.setUpFetchEnable(false)
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
            remindViewModel.getRemindList(
                    requestBuilder.setSize(1000).build()
            )
        } else {
            requestBuilder.setHistory(true).setPage(historyPage + 1).build().let {
                remindViewModel.getRemindList(it)
            }
        }
    }

    /**
     * Edit mode does not survive leaving the screen; checks are cleared on pause.
     */
    override fun onPause() {
        super.onPause()
        if (mAdapter.isEdit) {
            intoEdit(false)
        }
    }

    /**
     * A newly added reminder only sets the force-refresh flag; this handler does not load data
     * itself.
     */
    @Subscribe
    fun onEvent(event: RemindAddAction) {
        setForceRefresh(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

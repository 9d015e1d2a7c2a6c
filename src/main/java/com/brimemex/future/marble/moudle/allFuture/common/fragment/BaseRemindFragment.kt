/*
 * Provides the shared reminder behaviour for feed fragments: saving and removing reminders through
 * a RemindViewModel, mirroring them into the device calendar, and keeping feed items' remind flags
 * in step with the list adapter. Saving runs through saveRemind(item, adapter, pos), then
 * checkRemindCode, then an optional time dialog, then the series decision, and finally
 * saveRemind(item, series, codes), which builds the request. Removal goes through the removeRemind
 * overloads, which send server reminders to the view model and delete system calendar events
 * directly. Every calendar access first asks for READ_CALENDAR and WRITE_CALENDAR, and the
 * rationale dialogs report their shows and clicks. The EventBus subscription taken in onCreate
 * lasts until onDestroy.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.event.ForceRefreshAction
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CalendarProviderUtil
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlert
import com.brimemex.future.marble.moudle.allFuture.remind.RemindAlertHelper
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.template.CategoryChannelFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * Subclasses get the view model and the calendar hooks once onCreate has run; the adapter-touching
 * helpers expect the feed to hold TemplateFeedWrapper items whose type 1 carries a FeedItem.
 */
abstract class BaseRemindFragment : FutureSupportFragment() {
    /**
     * Assigned in onCreate; any save or remove call made before then throws, because the property
     * is lateinit.
     */
    lateinit var remindViewModel: RemindViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        remindViewModel = ViewModelProvider(this).get(RemindViewModel::class.java)
        // Observed with the fragment as owner, so each successful save result, bean by bean, adds
        // a calendar event while the fragment is alive; a null bean list adds nothing.
        remindViewModel.addedRemindLiveData.observe(this, {
            it.beans?.forEach {
                addEventRemind(it)
            }

        })
        // Needed for onEvent to receive ForceRefreshAction; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    /**
     * Marks every type 1 entry whose item id equals the bean's activityId, not just the first,
     * storing the server remindId and setting the series flag from isSeries; each match is
     * redrawn.
     */
    fun updateRelatedItem(
        adapter: CategoryChannelFeedAdapter,
        bean: RemindBean,
        isSeries: Boolean
    ) {
        adapter.data.forEachIndexed { index, wrapper ->
            if (wrapper.type == 1) {
                val item = wrapper.item
                if (bean.activityId == item.id) {
                    item.setRemindId(bean.remindId)
                    item.setHasRemind(true)
                    item.setHasRemindRelated(isSeries)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Undoes the hasRemind flag that saveRemind sets before the request completes, for every item
     * matching the failed request's activityId; remindId and the series flag are left as they are.
     */
    fun saveRemindFail(
        adapter: CategoryChannelFeedAdapter,
        bean: RemindSaveObject
    ) {
        adapter.data.forEachIndexed { index, wrapper ->
            if (wrapper.type == 1) {
                val item = wrapper.item
                if (bean.activityId == item.id) {
                    item.setHasRemind(false)
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Rewrites the calendar from the given reminds when access is granted, then hands the reminds
     * to parser. Cancelling the rationale and plain denial also call parser. The never-ask-again
     * path calls it in neither button.
     */
    fun refreshReminds(reminds: List<RemindBean>, parser: (reminds: List<RemindBean>) -> Unit) {
        constructPermissionsRequest(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            onShowRationale = { request ->
                showRationale(request,object : CommonDialogFragment.CommonDialogListener{
                    override fun onCancel() {
                        request.cancel()
                        parser(reminds)
                        Report.addAction("dlg_calendar", "cancelclick")
                    }

                    override fun onConfirm() {
                        request.proceed()
                        Report.addAction("dlg_calendar", "okclick")
                    }
                })
            },
            onPermissionDenied = {
                parser(reminds)
            },
            onNeverAskAgain = {
                showDenialNeverAsk(object :CommonDialogFragment.CommonDialogListener{
                    override fun onCancel() {

                    }

                    override fun onConfirm() {
                        // Opens the app's settings page and sets the force-refresh flag.
                        this@BaseRemindFragment.startToSettings(requireContext())
                        setForceRefresh(true)
                    }
                })
            },
            requiresPermission = {
                val tmp = ArrayList(reminds)
                GlobalScope.launch(Dispatchers.IO) {
                    // Runs before the adds in the same coroutine, so the re-added events are not
                    // swept away by it.
                    CalendarProviderUtil.deleteAllCalendarEvent(context,null)
                    tmp.forEach {
                       CalendarProviderUtil.addCalendarEventRemind(context,it,null)
                    }
                }
                parser(reminds)
            }).launch()
    }

    /**
     * Builds a "package:" URI from the context's package name so the system settings screen opens
     * on this app's details page.
     */
    fun startToSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    /**
     * Inserts each system event before the first entry with a strictly later start, so entries
     * already in data with an equal start stay ahead of it. The placement assumes data is sorted
     * by start time. Example: with starts 10, 20, 30, an event at 15 goes in at index 1, one at 40
     * at the end. An empty data takes systemData as given.
     */
    fun mergeSystemEvents(data: MutableList<RemindBean>, systemData: List<RemindBean>) {
        if (data.isEmpty()) {
            data.addAll(systemData)
        } else {
            systemData.forEach { event ->
                var i = 0
                // insert before the first entry that starts later
                for (bean in data) {
                    if (event.activityTime.startTimeMillis < bean.activityTime.startTimeMillis) {
                        data.add(i, event)
                        break
                    }
                    i++
                }
                // Reached without an insert only when no entry starts later; then i equals the
                // size, while after an insert data has grown past i, so the event is never added
                // twice.
                if (i == data.size) data.add(event)
            }
        }
    }

    /**
     * Adds one calendar event off the main thread once access is granted; denial runs the empty
     * handlers below, so the event is just not written.
     */
    private fun addEventRemind(bean: RemindBean) {
        constructPermissionsRequest(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            onShowRationale = { request ->
                onCalendarPermissionShowRationale(request)
            },
            onPermissionDenied = { onCalendarPermissionDenied() },
            onNeverAskAgain = { onCalendarPermissionNeverAskAgain() },
            requiresPermission = {
                GlobalScope.launch(Dispatchers.IO) {
                    CalendarProviderUtil.addCalendarEventRemind(context, bean,null)
                }
            }
        ).launch()
    }

    /**
     * Fallback used when no reminder option is available: the user picks a single date and hour,
     * which is converted to a timestamp and stored on the item before saving.
     */
    fun saveSpecialRemind(
        item: FeedItem,
        adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
        pos: Int
    ) {
        val dialog = SingleTimePickerDialog.newInstance()
        dialog.timeSelectedListener = (object : OnTimeWheelPickerListener {
            override fun onDateSelected(
                year: Int,
                month: Int,
                day: Int,
                hour: Int,
                timeAccuracyType: Int
            ) {
                val timeYearLong = TimeUtils.getTimeFromWheel(
                    year,
                    month,
                    day,
                    hour,
                    timeAccuracyType
                )
                item.setTimeYearLong(timeYearLong)
                // Saved for the picked time, the null codes falling back to the item's defaults.
                // checkRemindCode does not read timeYearLong, so it would only bring this picker back.
                saveRemind(item, null, adapter, pos)
            }
        })
        dialog.show(parentFragmentManager, "special_dialog")
    }

    /**
     * The bean must actually be a RemindSaveObject; the cast throws for any other RemindBean.
     */
    fun saveRemind(bean: RemindBean) {
        remindViewModel.saveRemind(bean as RemindSaveObject)
    }

    /**
     * Returns true with the item's default codes when at least one of them would fire after now.
     * Otherwise it returns false with the codes of the options offered for the item's time, or
     * null when there are none. Start0 is removed from the item's own defaultRemindTimes list
     * whenever the accuracy is DAY, so this call changes the item. Example: a start an hour ago
     * with only a start-time code gives a remind time in the past, so the options are computed
     * instead.
     */
    fun checkRemindCode(item: FeedItem): Pair<Boolean, List<Int>?> {
        val codeList = item.defaultRemindTimes
        var hasRemindSuccess = false
        codeList?.let {
            val ite = codeList.iterator()
            while (ite.hasNext()) {
                val code = ite.next()
                if (code == RemindAlert.Start0.index) {
                    when (item.activityTime.accuracy) {
                        "DAY" -> {
                            ite.remove()
                            continue
                        }
                    }
                }
                val remindAlert: RemindAlert =
                    RemindAlertHelper.getAlert(code)
                val remindTime: Long = RemindAlertHelper.getAlertRemindTimeMillis(
                    remindAlert,
                    item.activityTime.startTimeMillis,
                    item.activityTime.endTimeMillis
                )
                // Read again on every pass; a single future code is enough to succeed.
                val localTime = System.currentTimeMillis()
                if (remindTime > localTime) {
                    hasRemindSuccess = true
                }
            }
        }
        if (hasRemindSuccess) {
            // The non-null assertion holds, since success can only be set inside the let on a
            // non-null list.
            return true to codeList!!
        } else {
            val startTime = item.activityTime.startTimeMillis
            val endTime = item.activityTime.endTimeMillis

            // MINUTE accuracy picks the accurate option set; the last argument tells both helpers
            // whether the activity spans a range (start differs from end).
            val listData = if (item.activityTime.isAccuracy("MINUTE")) {
                RemindAlertHelper.getAccurateOptions(
                    startTime, endTime,
                    startTime != endTime
                )
            } else
                RemindAlertHelper.getInaccurateOptions(
                    startTime,
                    endTime,
                    startTime != endTime
                )


            val codes = listData?.let {
                val codes = arrayListOf<Int>()
                it.forEach {
                    val code = it.remindAlert.index
                    codes.add(code)
                }
                codes
            }
            return false to codes
        }

    }

    /**
     * Entry point for a remind tap. Valid default codes are saved at once, an empty or null option
     * list falls back to the date picker, and otherwise the user picks codes in
     * RemindTimeSelectDialog before saving.
     */
    fun saveRemind(
        item: FeedItem,
        adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
        pos: Int
    ) {
        val hasSuccess = checkRemindCode(item)
        if (hasSuccess.first) {
            saveRemind(item, hasSuccess.second!!, adapter, pos)
        } else {
            if (hasSuccess.second.isNullOrEmpty()) {
                saveSpecialRemind(item, adapter, pos)
            } else {
                val dialog = RemindTimeSelectDialog.newInstance(
                    RemindTimeSelectDialog.RemindTimeConfig(
                        item.activityTime,
                        null
                    )
                )
                dialog.listener = (object : RemindTimeSelectListener {
                    override fun onSelect(remindTimeCodes: ArrayList<Int>) {
                        saveRemind(item, remindTimeCodes, adapter, pos)
                    }
                })
                dialog.show(parentFragmentManager, "remindTimeSelectDialog")
            }
        }

    }

    /**
     * Saves as a series when the item belongs to a group (relateId above 0) that has no series
     * reminder yet, otherwise as a single reminder. A null adapter skips the redraw. In the series
     * branch, a null adapter also skips setting the related flag.
     */
    fun saveRemind(
        item: FeedItem,
        timeCodes: List<Int>?,
        adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
        pos: Int
    ) {
        if (item.relateId > 0 && !item.isHasRemindRelated) {
            saveRemind(
                item,
                true,
                timeCodes = timeCodes
            )
            if (adapter != null) {
                item.setHasRemind(true)
                item.setHasRemindRelated(true)
                adapter?.notifyItemChanged(pos)
            }
        } else {
            saveRemind(item, false, timeCodes)
            item.setHasRemind(true)
            if (adapter != null) {
                adapter?.notifyItemChanged(pos)
            }
        }
    }

    fun saveRemind(
        item: FeedItem,
        series: Boolean,
        timeCodes: List<Int>? = null,
    ) {
        // Set before the request is sent; saveRemindFail clears it if the save fails.
        item.setHasRemind(true)
        val saveObject = RemindSaveObject().apply {
            activityId = item.id
            remindType = "NORMAL"
            // Only series saves carry isSeries and a groupId; a single save leaves them at the
            // object's defaults.
            if (series) {
                isSeries = true
                groupId = item.relateId
            }
            // A null list falls back to the item's default codes, while an empty list is sent as
            // given.
            if (timeCodes == null) {
                timeCode = item.defaultRemindTimes
            } else {
                timeCode = timeCodes
            }
            channelCode = item.channelCode
            timeYearLong = item.timeYearLong
        }
        remindViewModel.saveRemind(saveObject)
    }

    /**
     * Does nothing for items without a stored remindId (zero or negative). Series items get a
     * two-way dialog whose cancel button removes only this reminder and whose confirm button
     * removes the whole series; other items get a plain confirm, and cancelling does nothing.
     */
    fun removeRemind(
        item: FeedItem,
        adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
        pos: Int
    ) {
        if (item.remindId <= 0) {
            return
        }
        val remind = RemindBase().apply {
            remindId = item.remindId
            remindType = "NORMAL"
            groupId = item.relateId
            channelCode = item.channelCode
            activityId = item.id
        }
        val remindRemoveObj = RemindRemoveObject()
        remindRemoveObj.list = listOf<RemindBase>(remind)
        var dialog: CommonDialogFragment
        if (item.isHasRemindRelated) {
            dialog = CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.groupName ?: item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        remindRemoveObj.setSeries(false)
                        removeRemind(remindRemoveObj)
                        if (adapter != null) {
                            item.setHasRemind(false)
                            adapter?.notifyItemChanged(pos)
                        }

                    }

                    override fun onConfirm() {
                        remindRemoveObj.setSeries(true)
                        removeRemind(remindRemoveObj)
                        if (adapter != null) {
                            item.setHasRemind(false)
                            item.setHasRemindRelated(false)
                            adapter?.notifyItemChanged(pos)
                        }
                    }

                })
                .build()
        } else {
            dialog = CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_remind_title))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.cancel))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {

                    }

                    override fun onConfirm() {
                        remindRemoveObj.setSeries(false)
                        removeRemind(remindRemoveObj)
                        if (adapter != null) {
                            item.setHasRemind(false)
                            adapter?.notifyItemChanged(pos)
                        }
                    }

                })
                .build()
        }
        dialog.show(parentFragmentManager, "remove_dialog")
    }

    /**
     * Sends the request unchanged; the series flag and list must already be set.
     */
    fun removeRemind(remindRemoveObj: RemindRemoveObject) {
        remindViewModel.removeRemind(remindRemoveObj)
    }

    fun removeRemind(bean: RemindBean) {
        removeRemind(listOf<RemindBean>(bean))
    }

    /**
     * Reminders that came from the system calendar are deleted there and left out of the request.
     * If any remaining one is a series, the whole request is marked as series. Input made only of
     * system events still sends a request with an empty list.
     */
    fun removeRemind(beans: List<RemindBean>) {
        val remindRemoveObj = RemindRemoveObject()
        val list = arrayListOf<RemindBase>()
        beans?.forEach {
            if (it.isFromSystem) {
                deleteEvent(it)
            } else {
                list.add(it)
                if (it.isSeries) {
                    remindRemoveObj.setSeries(true)
                }
            }
        }
        remindRemoveObj.list = list
        remindViewModel.removeRemind(remindRemoveObj)
    }

    /**
     * Lets the caller fix the series flag, instead of having it derived from the beans.
     */
    fun removeRemind(beans: List<RemindBean>, series: Boolean) {
        val remindRemoveObj = RemindRemoveObject()
        remindRemoveObj.list = beans
        remindRemoveObj.setSeries(series)
        removeRemind(remindRemoveObj)
    }

    /**
     * Deletes by remindId inside the permission callback, without switching to the IO dispatcher
     * the add paths use.
     */
    fun deleteEvent(bean: RemindBean) {
        constructPermissionsRequest(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            onShowRationale = { request ->
                onCalendarPermissionShowRationale(request)
            },
            onPermissionDenied = { onCalendarPermissionDenied() },
            onNeverAskAgain = { onCalendarPermissionNeverAskAgain() },
            requiresPermission = {
                CalendarProviderUtil.deleteCalendarEvent(context, bean.remindId,null)
            }
        ).launch()
    }

    private fun onCalendarPermissionDenied() {

    }

    private fun onCalendarPermissionNeverAskAgain() {

    }

    /**
     * Shared rationale for the add and delete paths; unlike the one in refreshReminds, cancelling
     * here calls no follow-up beyond rejecting the request.
     */
    private fun onCalendarPermissionShowRationale(request: PermissionRequest) {
        showRationale(request,object :CommonDialogFragment.CommonDialogListener{
            override fun onCancel() {
                Report.addAction("dlg_calendar", "cancelclick")
                request.cancel()
            }

            override fun onConfirm() {
                Report.addAction("dlg_calendar", "okclick")
                request.proceed()
            }

        })
    }

    /**
     * Reports a show event on every display, and the listener decides whether the pending
     * permission request proceeds or is cancelled.
     */
    fun showRationale(request: PermissionRequest, listener : CommonDialogFragment.CommonDialogListener ){
        Report.addAction("dlg_calendar", "show")
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“全未来”想访问您的日历")
            .setDesc("用来向您发送预告通知提醒")
            .setCancelStr("不允许")
            .setConfirmStr("好")
            .setListener(listener)
            .build()
            .show(parentFragmentManager, "calendar permission")
    }

    /**
     * Shown once the system will no longer prompt; it reports no events, unlike showRationale.
     */
    fun showDenialNeverAsk(listener : CommonDialogFragment.CommonDialogListener ){
        CommonDialogFragment.CommonDialogBuilder()
            .setTitle("“全未来”提醒功能需要访问您的日历")
            .setDesc("用来向您发送预告通知提醒")
            .setCancelStr("不使用")
            .setConfirmStr("去设置")
            .setListener(listener)
            .build()
            .show(parentFragmentManager, "calendar permission")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(action: ForceRefreshAction) {
        setForceRefresh(true)
    }
}

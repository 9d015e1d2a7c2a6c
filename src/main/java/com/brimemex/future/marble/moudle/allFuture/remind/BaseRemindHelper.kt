/*
 * Adds and removes activity reminders from feed screens hosted by a fragment or an activity. A
 * helper built with from() binds to that host and shares the host's RemindViewModel. It also
 * watches addedRemindLiveData, so each reminder bean the server returns is written to the device
 * calendar once READ_CALENDAR and WRITE_CALENDAR are granted. An add goes through optional picker
 * or choice dialogs, then an optional series prompt, then saveRemind(item, series, timeCode),
 * which sends a RemindSaveObject and resets the dialog flags that the report methods read. Adapter
 * helpers keep feed items' remind state in step with server results, and addFeedScrollListener
 * autoplays feed video.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.NetUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils
import com.brimemex.future.marble.moudle.allFuture.map.ui.MapFeedFragment
import com.brimemex.future.marble.moudle.allFuture.node.NodeFeedFragment
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseListFragment
import com.brimemex.future.marble.moudle.allFuture.template.base.BaseTemplateFeedAdapter
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.TemplateFeedWrapper
import com.brimemex.future.marble.moudle.allFuture.template.cardprovider.FeedViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.v2.SubFeedFragment
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBoardBean
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * Build instances through the from() factories. Otherwise the lateinit host fields stay unset, and
 * every dialog shown through getFragmentManager()!! needs a fragment or an activity.
 */
class BaseRemindHelper {
    /**
     * True while the remind-time choice dialog is the path the user took. The add report methods
     * read it to decide whether to log that dialog, and it is cleared on cancel and after each
     * save.
     */
    private var hasShown = false
    lateinit var remindViewModel: RemindViewModel
    lateinit var viewModelStoreOwner: ViewModelStoreOwner
    /**
     * True while the exact-date picker opened by saveSpecialRemind is in use, and it plays the
     * same reporting role as hasShown. It is internal so SaveRemindPickerListener can clear it on
     * cancel.
     */
    internal var yearLong = false
    /**
     * Records that the user touched an option inside an open picker or choice dialog, so the
     * reports add an itemclick event.
     */
    internal var itemClicked = false
    /**
     * The lifecycle owner that the added-remind observer is bound to. The factories set it to the
     * same object as fragment or activity.
     */
    lateinit var lifeCircleOwner: LifecycleOwner
    lateinit var fragment: Fragment
    lateinit var activity: AppCompatActivity

    /**
     * Must run after viewModelStoreOwner and lifeCircleOwner are assigned, which both factories
     * do. ViewModelProvider hands back the same RemindViewModel to helpers built on the same
     * owner, so a save made through any of them reaches this observer.
     */
    private fun initViewModel() {
        remindViewModel = ViewModelProvider(viewModelStoreOwner).get(RemindViewModel::class.java)
        remindViewModel.addedRemindLiveData.observe(lifeCircleOwner, object : Observer<AddRemindResult?> {
            override fun onChanged(t: AddRemindResult?) {
                // A null result or a null bean list adds nothing. Each bean gets its own
                // permission check before its calendar event is added.
                t?.beans?.forEach {
                    addEventRemind(it)
                }
            }

        })
    }

    /**
     * Prefers the fragment, and requireContext() throws if that fragment is not attached when this
     * is read. It is null only when neither host was set. The calendar actions read it later, on a
     * background coroutine.
     */
    internal val context: Context?
        get() {
            if (this::fragment.isInitialized) return fragment.requireContext()
            if (this::activity.isInitialized) return activity
            return null
        }

    /**
     * Marks each loaded feed entry whose id equals bean.activityId as reminded and stores the
     * server remindId on it. Type 500 entries hold a category board, and each of its activities is
     * checked. Type 1 entries hold a single FeedItem. All other entry types are left untouched.
     */
    fun updateRelatedItem(adapter: BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder>, bean: RemindBean, isHasRemindRelated: Boolean) {
        for (i in 0 until adapter.data.size) {
            val template = adapter.data[i]
            when (template.type) {
                500 -> {
                    // A type 500 entry whose supportData is not a CategoryBoardBean, or has no
                    // activities, is skipped without error.
                    val data = (template.supportData as? CategoryBoardBean)?.activities
                    data?.forEach { item ->
                        if (bean.activityId == item.id) {
                            item.remindId = bean.remindId
                            item.isHasRemind = true
                            item.isHasRemindRelated = isHasRemindRelated
                        }
                    }
                }
                1 -> {
                    // This cast expects type 1 entries to wrap a FeedItem and throws for any other
                    // item class.
                    val item = (template.item as FeedItem)
                    if (bean.activityId == item.id) {
                        item.remindId = bean.remindId
                        item.isHasRemind = true
                        item.isHasRemindRelated = isHasRemindRelated
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears reminder state on type 1 entries that belong to the removed series, matching
     * bean.groupId against each item's relateId. For example, groupId 7 resets every item with
     * relateId 7, whatever its own activity id.
     */
    fun removeRelatedItem(adapter: BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder>, bean: RemindBase) {
        for (i in 0 until adapter.data.size) {
            val template = adapter.data[i]
            if (template.type == 1) {
                val item = (template.item as FeedItem)
                if (bean.groupId == item.relateId) {
                    item.remindId = 0
                    item.isHasRemind = false
                    item.isHasRemindRelated = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Undoes the isHasRemind flag that saveRemind sets before the server answers, for items whose
     * id matches the failed request's activityId. It leaves remindId and isHasRemindRelated
     * unchanged.
     */
    fun saveRemindFail(adapter: BaseTemplateFeedAdapter<TemplateFeedWrapper<FeedItem>, FeedViewHolder>, bean: RemindSaveObject) {
        for (i in 0 until adapter.data.size) {
            val template = adapter.data[i]
            if (template.type == 1) {
                val item = (template.item as FeedItem)
                if (bean.activityId == item.id) {
                    item.isHasRemind = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Requests calendar read and write through the PermissionsDispatcher ktx API, preferring the
     * fragment host. The action runs only after both permissions are granted, and a rationale
     * request goes to onCalendarPermissionShowRationale. If neither host is set, nothing is
     * requested and the action is dropped.
     */
    private fun checkPermission(action: () -> Unit) {
        if (this::fragment.isInitialized) {
            fragment.constructPermissionsRequest(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                onShowRationale = ::onCalendarPermissionShowRationale,
                onPermissionDenied = ::onCalendarPermissionDenied,
                onNeverAskAgain = ::onCalendarPermissionNeverAskAgain,
                requiresPermission = action)
                    .launch()
        } else if (this::activity.isInitialized) {
            activity.constructPermissionsRequest(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                onShowRationale = ::onCalendarPermissionShowRationale,
                onPermissionDenied = ::onCalendarPermissionDenied,
                onNeverAskAgain = ::onCalendarPermissionNeverAskAgain,
                requiresPermission = action)
                    .launch()
        }
    }

    /**
     * Fragments show dialogs on their parentFragmentManager and activities on their support
     * manager. Callers force the result to non-null, so a host must be set before any dialog
     * opens.
     */
    private fun getFragmentManager(): FragmentManager? {
        if (this::fragment.isInitialized) {
            return fragment.parentFragmentManager
        }
        if (this::activity.isInitialized) {
            return activity.supportFragmentManager
        }
        return null
    }

    companion object {
        @JvmStatic
        fun from(fragment: Fragment): BaseRemindHelper {
            val helper = BaseRemindHelper()
            helper.fragment = fragment
            helper.lifeCircleOwner = fragment
            helper.viewModelStoreOwner = fragment
            helper.initViewModel()
            return helper
        }

        @JvmStatic
        fun from(activity: AppCompatActivity): BaseRemindHelper {
            val helper = BaseRemindHelper()
            helper.activity = activity
            helper.lifeCircleOwner = activity
            helper.viewModelStoreOwner = activity
            helper.initViewModel()
            return helper
        }
    }

    /**
     * After permission is granted, RefreshRemindsAction deletes all calendar events and re-adds
     * exactly the given reminders.
     */
    fun refreshReminds(reminds: List<RemindBean>) {
        checkPermission(RefreshRemindsAction(this, reminds))
    }

    /**
     * Called for each bean of an AddRemindResult. The action reads the context later, on its IO
     * coroutine.
     */
    private fun addEventRemind(item: RemindBean) {
        checkPermission(AddEventRemindAction(this, item))
    }

    /**
     * Lets the user pick an exact date and time instead of relative remind codes. The chosen time
     * is stored in item.timeYearLong, and because that is then non-zero, the series prompt in
     * saveRemind is skipped. yearLong is set first so the add reports include the time dialog.
     */
    fun saveSpecialRemind(item: FeedItem, adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, pos: Int) {
        yearLong = true
        val dialog = SingleTimePickerDialog.newInstance()
        dialog.timeSelectedListener = (object : OnTimeWheelPickerListener {
                    override fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
                        item.timeYearLong = TimeUtils.getTimeFromWheel(year, month, day, hour, minute)
                        saveRemind(item, null, adapter, pos)
                    }

                    override fun onDateCancel() {
                        // Cancelling logs the abandoned add and clears the flags, so the next
                        // attempt starts with clean reporting state.
                        doReportAddCancel(item, getPosition())
                        yearLong = false
                        itemClicked = false
                    }

                    override fun onItemClick() {
                        itemClicked = true
                    }
                })
        dialog.show(getFragmentManager()!!, "special_dialog")
    }

    /**
     * Sends a prebuilt reminder with no dialogs. The cast requires the argument to be a
     * RemindSaveObject at runtime.
     */
    fun saveRemind(bean: RemindBean) {
        remindViewModel.saveRemind(bean as RemindSaveObject)
    }

    /**
     * Returns (true, remaining codes) when at least one default remind code still fires in the
     * future; otherwise it returns (false, codes offered for the activity time). The loop removes
     * dropped codes from item.defaultRemindTimes in place, so a later save with null codes sends
     * the pruned list. Example: if both default codes have remind times already past, both are
     * removed, hasLeft stays false, and the offered options are returned instead.
     */
    fun checkRemindCode(item: FeedItem): Pair<Boolean, List<Int>?> {
        var hasSetRemind = false
        if (item.defaultRemindTimes != null) {
            val remindTimes = item.defaultRemindTimes
            val iterator = remindTimes.iterator()
            var hasLeft = false
            while (iterator.hasNext()) {
                val remindAlert = iterator.next()
                // A start-time code on an activity with DAY accuracy is removed before any time
                // check.
                if (remindAlert == RemindAlert.Start0.index) {
                    //精度为天的活动，去掉0分钟提醒
                    if (item.activityTime.accuracy == "DAY") {
                        iterator.remove()
                        continue
                    }
                }
                val alert = RemindAlertHelper.getAlert(remindAlert)
                // A code survives only when its remind moment is later than now and the end-time
                // check accepts it. Every other code is removed.
                if (RemindAlertHelper.getAlertRemindTimeMillis(alert, item.activityTime.startTimeMillis,item.activityTime.endTimeMillis) > System.currentTimeMillis()
                        && RemindAlertHelper.checkEndRemindTimeValid(alert, item.activityTime.startTimeMillis, item.activityTime.endTimeMillis))
                    hasLeft = true
                else iterator.remove()
            }
            // Null defaults skip the loop, leave hasSetRemind false, and fall through to the
            // offered options.
            hasSetRemind = hasLeft
        }
        if (hasSetRemind) return Pair(true, item.defaultRemindTimes)
        else {
            // Minute-accurate activities get the accurate option set and all others the inaccurate
            // one. The third argument says whether start and end differ. If the options list is
            // null, the second value of the pair is null.
            val options = if (item.activityTime.isAccuracy("MINUTE"))
                RemindAlertHelper.getAccurateOptions(item.activityTime.startTimeMillis, item.activityTime.endTimeMillis, item.activityTime.startTimeMillis != item.activityTime.endTimeMillis)
            else
                RemindAlertHelper.getInaccurateOptions(item.activityTime.startTimeMillis, item.activityTime.endTimeMillis, item.activityTime.startTimeMillis != item.activityTime.endTimeMillis)
            return Pair(false, options?.map { wrapper ->
                wrapper.remindAlert.index
            }?.toMutableList())
        }
    }

    /**
     * Entry point for the add button. YEAR or MONTH accuracy skips codes entirely, because the
     * final save sends an empty list for those anyway. Otherwise, usable defaults are saved
     * straight away. With no options at all the user picks an exact time, and with options the
     * choice dialog opens and its selection is saved.
     */
    fun saveRemind(item: FeedItem, adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?, pos: Int) {
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            saveRemind(item, null, adapter, pos)
        } else {
            val pairData = checkRemindCode(item)
            if (pairData.first) {
                // Defaults are used without any dialog, so the choice-dialog report must not fire.
                hasShown = false
                saveRemind(item, pairData.second, adapter, pos)
            } else {
                // With neither usable defaults nor offered options, this falls back to the free
                // time picker, which SaveRemindPickerListener handles.
                if (pairData.second == null || pairData.second!!.isEmpty()) {
                    val dialog = SingleTimePickerDialog.newInstance()
                    dialog.timeSelectedListener = SaveRemindPickerListener(this, item, adapter, pos)
                    dialog.show(getFragmentManager()!!, "special_dialog")
                } else {
                    // Set before the dialog is shown, so the reports log the choice dialog however
                    // the user leaves it.
                    hasShown = true
                    val dialog = RemindTimeSelectDialog.newInstance(RemindTimeSelectDialog.RemindTimeConfig(item.activityTime, null))
                    dialog.listener = (object : RemindTimeSelectListener {
                                override fun onSelect(result: ArrayList<Int>) {
                                    saveRemind(item, result, adapter, pos)
                                }

                                override fun onCancel() {
                                    doReportAddCancel(item, getPosition())
                                    hasShown = false
                                    itemClicked = false
                                }

                                override fun onItemClick() {
                                    itemClicked = true
                                }

                            })
                    dialog.show(getFragmentManager()!!, "remindTimeSelectDialog")
                }
            }
        }
    }

    /**
     * Logs an abandoned add in order: the add-button click, the choice dialog shown, an item click
     * if one happened, and the close click. The first three carry the item id, the screen position
     * and both tag lists, each list sent as comma-joined whole numbers.
     */
    internal fun doReportAddCancel(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "addclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

        Report.addAction("dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        if (itemClicked) {
            Report.addAction("dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                    KV("position", position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        }
        Report.addAction("dlg_chooseremindtime", "closeclick")
    }

    /**
     * Offers a whole-series reminder when the item belongs to a series (relateId > 0), is not yet
     * series-linked, and has no exact time chosen. In every other case only this item is saved. In
     * every branch, YEAR or MONTH activities show the remind-later toast, because their save
     * carries no codes and RemindViewModel shows no success toast for them.
     */
    fun saveRemind(item: FeedItem,
                   timeCodes: List<Int>?,
                   adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
                   pos: Int) {
        if (item.relateId > 0 && !item.isHasRemindRelated && item.timeYearLong == 0L) {
            val dialog = CommonDialogFragment.CommonDialogBuilder()
                    .setTitle(ResUtils.getString(R.string.all_future_remind_series_title))
                    .setDesc(item.groupName ?: item.title)
                    .setConfirmStr(ResUtils.getString(R.string.confirm))
                    .setCancelStr(ResUtils.getString(R.string.all_future_remind_current_only))
                    .setHideClose(true)
                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                        // The cancel button is the current-only choice, so the save is not a
                        // series save and isHasRemindRelated stays as it was.
                        override fun onCancel() {
                            // The report runs before the save because saveRemind clears yearLong,
                            // hasShown and itemClicked, which the report reads.
                            doReportAddPath1(item, getPosition())
                            saveRemind(item, false, timeCodes)
                            // The row is redrawn only when an adapter was passed in. isHasRemind
                            // is already true from the save call.
                            adapter?.let {
                                item.isHasRemind = true
                                it.notifyDataSetChanged()
                            }
                            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
                            }
                        }

                        override fun onConfirm() {
                            doReportAddPath2(item, getPosition())
                            // Series save: groupId is taken from relateId, and the item is marked
                            // series-linked, so a later removal offers the series choice.
                            saveRemind(item, true, timeCodes)
                            adapter?.let {
                                item.isHasRemind = true
                                item.isHasRemindRelated = true
                                it.notifyDataSetChanged()
                            }
                            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
                            }
                        }
                    }).build()
            dialog.show(getFragmentManager()!!, "save_series")
        } else {
            // No series prompt. The report runs before the save for the same flag-clearing reason
            // as in the dialog callbacks.
            doReportAddPath3(item, getPosition())
            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
            }
            saveRemind(item, false, timeCodes)
            item.isHasRemind = true
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Logs the current-only answer to the series prompt. It records the add click, then the
     * time-dialog show and item click when a picker or choice dialog was used, then the series
     * dialog shown and its only-this click. All events carry series False.
     */
    private fun doReportAddPath1(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "addclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        // The time-dialog events are logged only when yearLong or hasShown says such a dialog was
        // part of this add.
        if (yearLong || hasShown) {
            Report.addAction("dlg_chooseremindtime", "show",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                    KV("series", "False"),
                    KV("position", position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            if (itemClicked) {
                Report.addAction("dlg_chooseremindtime", "itemclick",
                        KV("activeID", "${item.id}"),
                        KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                        KV("series", "False"),
                        KV("position", position),
                        KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            }
        }
        Report.addAction("dlg_seriesaddconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriesaddconfirm", "onlythisclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
    }

    /**
     * Same sequence as the only-this report, but for the whole-series answer. All events carry
     * series True, and the last one is the series dialog's okclick.
     */
    private fun doReportAddPath2(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "addclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        if (yearLong || hasShown) {
            Report.addAction("dlg_chooseremindtime", "show",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                    KV("series", "True"),
                    KV("position", position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            if (itemClicked) {
                Report.addAction("dlg_chooseremindtime", "itemclick",
                        KV("activeID", "${item.id}"),
                        KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                        KV("series", "True"),
                        KV("position", position),
                        KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            }
        }
        Report.addAction("dlg_seriesaddconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriesaddconfirm", "okclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
    }

    /**
     * Logs an add that skipped the series prompt: the add click, plus the time-dialog events when
     * a picker or choice dialog was used.
     */
    private fun doReportAddPath3(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "addclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        if (yearLong || hasShown) {
            Report.addAction("dlg_chooseremindtime", "show",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                    KV("series", "False"),
                    KV("position", position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            if (itemClicked) {

                Report.addAction("dlg_chooseremindtime", "itemclick",
                        KV("activeID", "${item.id}"),
                        KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                        KV("series", "False"),
                        KV("position", position),
                        KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
            }
        }
    }

    /**
     * Builds and sends the save request, marking the item reminded before the server answers;
     * saveRemindFail undoes that mark. YEAR or MONTH accuracy forces an empty code list and clears
     * timeYearLong before it is copied into the request, so such saves carry neither codes nor an
     * exact time. A null timeCode falls back to item.defaultRemindTimes, which checkRemindCode may
     * already have pruned.
     */
    fun saveRemind(item: FeedItem, series: Boolean, timeCode: List<Int>? = null) {
        item.isHasRemind = true
        val remind = RemindSaveObject()
        remind.activityId = item.id
        remind.remindType = "NORMAL"
        if (series) {
            remind.isSeries = true
            remind.groupId = item.relateId
        }
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            //精确到年月的提醒，无天数提醒
            remind.timeCode = emptyList()
            item.timeYearLong = 0
        } else {
            if (timeCode == null) remind.timeCode = item.defaultRemindTimes
            else remind.timeCode = timeCode
        }
        // Channel code and exact time are copied last, after the accuracy branch may have reset
        // timeYearLong to 0.
        remind.channelCode = item.channelCode
        remind.timeYearLong = item.timeYearLong
        remindViewModel.saveRemind(remind)
        // The flags are reset here, so any report that reads them must run before this call.
        yearLong = false
        hasShown = false
        itemClicked = false
    }

    /**
     * Returns at once when remindId is 0 or less, meaning there is no server reminder to cancel.
     * Series-linked items get a dialog where confirm cancels the whole series and the cancel
     * button removes only this item. Other items get a plain confirm dialog where cancel only
     * reports. The single-entry RemindRemoveObject is shared by the listeners, each of which sets
     * isSeries just before sending.
     */
    fun removeRemind(item: FeedItem,
                     adapter: BaseQuickAdapter<TemplateFeedWrapper<FeedItem>, BaseViewHolder>?,
                     pos: Int) {
        if (item.remindId <= 0) return
        val remind = RemindBase()
        remind.remindId = item.remindId
        remind.remindType = "NORMAL"
        // groupId and activityId go with the request, so a series removal can identify its group.
        remind.groupId = item.relateId
        remind.channelCode = item.channelCode
        remind.activityId = item.id
        val remindRemoveObj = RemindRemoveObject()
        remindRemoveObj.list = listOf(remind)
        val dialog: CommonDialogFragment
        dialog = if (item.isHasRemindRelated) CommonDialogFragment.CommonDialogBuilder()
                .setTitle(ResUtils.getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.groupName ?: item.title)
                .setConfirmStr(ResUtils.getString(R.string.confirm))
                .setCancelStr(ResUtils.getString(R.string.all_future_cancel_this_only))
                .setHideClose(true)
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        remindRemoveObj.isSeries = false
                        removeRemind(remindRemoveObj)
                        adapter?.let {
                            item.isHasRemind = false
                            it.notifyDataSetChanged()
                        }
                        doReportRemovePath1(item, getPosition())
                    }

                    override fun onConfirm() {
                        remindRemoveObj.isSeries = true
                        removeRemind(remindRemoveObj)
                        adapter?.let {
                            item.isHasRemind = false
                            item.isHasRemindRelated = false
                            it.notifyDataSetChanged()
                        }
                        doReportRemovePath2(item, getPosition())
                    }
                }).build()
        else
            CommonDialogFragment.CommonDialogBuilder()
                    .setTitle(ResUtils.getString(R.string.all_future_cancel_remind_title))
                    .setConfirmStr(ResUtils.getString(R.string.confirm))
                    .setCancelStr(ResUtils.getString(R.string.cancel))
                    .setHideClose(true)
                    .setListener(object : CommonDialogFragment.CommonDialogListener {
                        // Declining removal changes nothing and only records the cancel events.
                        override fun onCancel() {
                            doReportRemovePath3(item, getPosition())
                        }

                        override fun onConfirm() {
                            remindRemoveObj.isSeries = false
                            removeRemind(remindRemoveObj)
                            adapter?.let {
                                item.isHasRemind = false
                                it.notifyDataSetChanged()
                            }
                            doReportRemovePath4(item, getPosition())
                        }
                    }).build()
        dialog.show(getFragmentManager()!!, "remove_dialog")
    }

    /**
     * Builds the report position string from the host screen. Without a fragment, or with an
     * unlisted fragment type, it is home_ plus the current home tab. A BaseListFragment with
     * channel 3 and tab 2 gives category_3_2, or category_3 when the tab is null. A
     * SubFeedFragment gives tag_ followed by its tag id and name, and the map and node screens
     * give fixed names.
     */
    fun getPosition(): String = if (!this::fragment.isInitialized) "home_${AllFutureManager.currentHomeTab}" else if (fragment is BaseListFragment) {
        val fragment = (fragment as BaseListFragment)
        if (fragment.currentTab != null)
            "category_${fragment.currentChannel}_${fragment.currentTab}"
        else "category_${fragment.currentChannel}"
    } else if (fragment is SubFeedFragment) {
        val fragment = (fragment as SubFeedFragment)
        "tag_${fragment.tabInfo.commonTagId}_${fragment.tabInfo.name}"
    } else if (fragment is MapFeedFragment) "map" else if(fragment is NodeFeedFragment) "node" else "home_${AllFutureManager.currentHomeTab}"

    /**
     * Unlike the item overload, this sends at once, with no dialog and no change to feed items.
     */
    fun removeRemind(remindRemoveObj: RemindRemoveObject) {
        remindViewModel.removeRemind(remindRemoveObj)
    }

    /**
     * Logs a series-linked removal where the user chose this-only: cancel click, series cancel
     * dialog shown, and its only-this click, all with series False.
     */
    private fun doReportRemovePath1(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "cancelclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriescancelconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriescancelconfirm", "onlythisclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
    }

    /**
     * Logs a series-linked removal where the user confirmed cancelling the whole series, ending
     * with okclick and marked series True.
     */
    private fun doReportRemovePath2(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "cancelclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriescancelconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
        Report.addAction("dlg_seriescancelconfirm", "okclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "True"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
    }

    /**
     * Logs a plain removal the user backed out of: cancel click, confirm dialog shown, and its
     * cancel click.
     */
    private fun doReportRemovePath3(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "cancelclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

        Report.addAction("dlg_cancelconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

        Report.addAction("dlg_cancelconfirm", "cancelclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

    }

    /**
     * Logs a plain removal the user confirmed: cancel click, confirm dialog shown, and its
     * okclick.
     */
    private fun doReportRemovePath4(item: FeedItem, position: String) {
        Report.addAction("remindbutton", "cancelclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

        Report.addAction("dlg_cancelconfirm", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))

        Report.addAction("dlg_cancelconfirm", "okclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it.toLong()}" }, ",")),
                KV("series", "False"),
                KV("position", position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it.toLong()}" }, ",")))
    }

    /**
     * Called when the permission library asks for a rationale. Confirming continues the request
     * through CalendarPermissionRationaleListener, and cancelling does not continue it, so the
     * pending calendar action does not run.
     */
    private fun onCalendarPermissionShowRationale(request: PermissionRequest) {
        val dialog = CommonDialogFragment.CommonDialogBuilder()
                .setTitle("“全未来”想访问您的日历")
                .setDesc("用来向您发送预告通知提醒")
                .setCancelStr("不允许")
                .setConfirmStr("好")
                .setListener(CalendarPermissionRationaleListener(request))
                .build()
        dialog.show(getFragmentManager()!!, "calendar permission")
    }

    private fun onCalendarPermissionDenied() {
    }

    private fun onCalendarPermissionNeverAskAgain() {
    }

    /**
     * Adds video autoplay to a feed list, whose layout manager must be a LinearLayoutManager
     * because both callbacks cast to it. When scrolling stops on Wi-Fi, the first completely
     * visible video row plays muted. During later scrolling, once that row leaves the visible
     * range, its playback is stopped and reset. lastPlayPosition, with -1 meaning none, links the
     * two callbacks.
     */
    fun addFeedScrollListener(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private var lastPlayPosition: Int = -1

            fun getLastPlayPosition(): Int {
                return lastPlayPosition
            }

            fun setLastPlayPosition(lastPlayPosition: Int) {
                this.lastPlayPosition = lastPlayPosition
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Nothing was started by this listener, so there is nothing to stop.
                if (lastPlayPosition == -1) {
                    return
                }
                val layoutManager = rv.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // The row can still be held by the layout manager just outside the visible range,
                // and only then can its player be reached. If the view is already gone,
                // lastPlayPosition stays set and the check repeats on later scrolls.
                if (lastPlayPosition < firstVisibleItemPosition || lastPlayPosition > lastVisibleItemPosition) {
                    val visibleView = layoutManager
                            .findViewByPosition(lastPlayPosition)
                    if (visibleView != null) {
                        val viewHolder = rv.findContainingViewHolder(visibleView)!!
                        if (viewHolder is FeedViewHolder) {
                            if (viewHolder.isSupportVideo) {
                                val videoControlView = viewHolder.getView<VideoControlView>(R.id.videoControlView)
                                val videoPlayManager = VideoPlayManager.getInstance()
                                // Playback data is reset only when tryStop reports that it stopped
                                // this view.
                                if (videoPlayManager.tryStop(videoControlView)) {
                                    val allData = videoPlayManager.getVideoAllData(videoControlView.videoModel)
                                    allData!!.reset()
                                }
                                // Cleared for any video row found here, whether or not tryStop
                                // returned true.
                                lastPlayPosition = -1
                            }
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // context is needed for the Wi-Fi check, and with no host set there is nothing to
                // do.
                if (context == null) return
                if (newState == RecyclerView.SCROLL_STATE_IDLE && NetUtils.isWifiOpen(context)) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    var firstVideoHolder: FeedViewHolder? = null
                    var firstVideoControlView: VideoControlView? = null
                    // Scans completely visible rows from top to bottom and keeps the first one
                    // that supports video. Rows that are only partly visible are ignored.
                    for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                        val viewHolder = recyclerView.findViewHolderForLayoutPosition(index)
                        if (viewHolder is FeedViewHolder) {
                            if (viewHolder.isSupportVideo) {
                                firstVideoHolder = viewHolder
                                firstVideoControlView = viewHolder.getView<VideoControlView>(R.id.videoControlView)
                                break
                            }
                        }
                    }
                    if (firstVideoHolder != null) {
                        // Skips the play call when that row is already the last one started. For
                        // example, if row 4 was playing and the list settles with row 4 still
                        // first, nothing restarts.
                        if (lastPlayPosition != firstVideoHolder.adapterPosition) {
                            VideoPlayManager.getInstance().play(firstVideoControlView)
                            VideoPlayManager.getInstance().setNeedMute(true)
                            lastPlayPosition = firstVideoHolder.adapterPosition
                        }
                    }
                }
            }
        }
        )
    }

}

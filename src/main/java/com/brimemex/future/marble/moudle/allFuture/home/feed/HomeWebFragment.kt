/*
 * Shows a web page in a child AllFutureWebFragment inside the feed and answers the page's native
 * calls through H5ActivityInterface, mainly adding and removing reminders and changing the region.
 * The first addRemind overload picks time codes in one of three ways: directly from remindHelper,
 * from a time-select dialog, or from a single time picker. The second overload may then ask
 * whether to remind for the whole series before saveRemind hands a request to RemindViewModel. The
 * pending webCallback is answered once by the LiveData observers set up in initData, so initData
 * must run before any add or remove call. The flags hasShown, itemClicked and yearLong decide
 * which analytics events the report helpers send, and saveRemind clears them.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.haibin.calendarview.Calendar
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argument
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.OnTimeWheelPickerListener
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.home.calendar.util.CalendarUtil
import com.brimemex.future.marble.moudle.allFuture.home.location.LocationFragment
import com.brimemex.future.marble.moudle.allFuture.home.utils.Constant
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.webview.ui.ProgressWebView
import kotlinx.android.synthetic.main.fragment_h5.*

open class HomeWebFragment : BaseFeedFragment(), H5ActivityInterface {

    // Nothing in this class reassigns currentCalendar, selectTimestamp (starts at -1) or
    // isScrolling (starts at true) after their initial values.
    override var channel by argument<Channel>()
    override var currentCalendar: Calendar = CalendarUtil.getCurrentCalendar()
    override var selectTimestamp: Long = -1L
    override var isScrolling: Boolean = true

    // Read once in initView and passed to the child web fragment's loadUrl.
    protected var mUrl by argument<String>()
    // Null until initView finds the child fragment by R.id.webfragment in the layout.
    protected var webFragment: AllFutureWebFragment? = null

    /* 是否显示标题布局*/
    protected var showTopbar: Boolean = false

    // Both are lateinit and assigned in initData, so calling an add or remove method before then
    // throws UninitializedPropertyAccessException.
    lateinit var remindHelper: BaseRemindHelper
    lateinit var remindViewModel: RemindViewModel

    // Set by the time-select dialog's item click; it adds an itemclick event to the cancel and
    // add-path reports and is cleared on cancel or save.
    internal var itemClicked = false
    // True while the current add went through the time-select dialog, which makes the add-path
    // reports include the dialog's show event.
    private var hasShown = false
    // Internal, so other code in the module can set it; in this class it is only read by the
    // add-path reports and cleared by saveRemind.
    internal var yearLong = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_h5
    }

    // Hides the error view, shows the web view again and reloads the page, the same steps as the
    // retry button in initView.
    override fun refreshWebData() {
        net_error.visibility = View.GONE
        webFragment!!.webView?.visibility = View.VISIBLE
        webFragment!!.reload()
    }

    // Uses ?. on both views, so it does nothing when the error view or the child fragment is not
    // there yet.
    override fun showNetError() {
        net_error?.visibility = View.VISIBLE
        webFragment?.webView?.visibility = View.GONE
    }

    override fun showTitle(title: CharSequence?) {
        topbar.setMainTitle(title)
    }

    override fun reQueryNativeData(timestamp: Long) {
        TODO("Not yet implemented")
    }

    // transTitle runs first, and because isWhiteTitle starts true it really applies the
    // transparent style; the status-bar top padding keeps the bar's content below the status bar.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        transTitle()
        topbar.setPadding(0, WindowUtils.getStatusBarHeight(context), 0, 0)
        // The cast to a nullable type yields null instead of throwing when no fragment with that
        // id exists.
        webFragment = childFragmentManager.findFragmentById(R.id.webfragment) as AllFutureWebFragment?
        webFragment?.setParentFragment(this)
        // These child options are set before loadUrl is called.
        webFragment!!.useNestedScrollWebView = true
        webFragment?.useMatchWebView = true
        webFragment!!.callOnPauseOrNot = false
        // Page title changes are ignored by this callback.
        webFragment!!.onTitleChange = { }
        // mUrl is kept in the fragment arguments, so it is restored when the system recreates the
        // fragment.
        webFragment!!.loadUrl(mUrl)
        // Retry button: it repeats the steps of refreshWebData.
        btn_refresh.setOnClickListener {
            net_error.visibility = View.GONE
            webFragment!!.webView?.visibility = View.VISIBLE
            webFragment!!.reload()
        }

        // showTopbar defaults to false, so the top bar stays gone unless a subclass sets it to
        // true before initView runs.
        visibleOrGone(topbar, showTopbar)
    }

    // The scroll listener restyles the top bar at a threshold of 80dp. On a screen where 80dp is
    // 240px, scroll y 239 keeps it transparent and 240 turns it white. Because whiteTitle and
    // transTitle return early when already in that state, repeated scroll events only restyle when
    // the threshold is crossed.
    override fun onStart() {
        super.onStart()
        webFragment!!.webView?.setOnScrollChangeListener(
            ProgressWebView.OnScrollChangeListener { _, _, y, _, _ ->
                if (y >= ResUtils.dp2px(80f)) whiteTitle()
                else transTitle()
            })
    }

    // Both observers are bound to this fragment's lifecycle. Each answers the pending webCallback
    // at most once and then clears it, so a later result with no new request from the page is not
    // forwarded.
    override fun initData(view: View, savedInstanceState: Bundle?) {
        remindHelper = BaseRemindHelper.from(this)
        remindViewModel = ViewModelProvider(this).get(RemindViewModel::class.java)
        remindViewModel.addedRemindLiveData.observe(this, Observer {
            webCallback?.let { callback ->
                val result = JSONObject()
                // Success reply shape: {"flag":1,"content":{"list":beans}}, with beans taken from
                // the added-remind result.
                result["flag"] = 1
                val content = JSONObject()
                content["list"] = it.beans
                result["content"] = content
                callback.invoke(result.toJSONString())
                webCallback = null
            }
        })
        remindViewModel.saveRemindErrorLiveData.observe(this, Observer
        {
            webCallback?.let { callback ->
                val result = JSONObject()
                // Failure reply carries only {"flag":0}.
                result["flag"] = 0
                callback.invoke(result.toJSONString())
                webCallback = null
            }
        })
    }

    // Starts true so that the first transTitle call in initView is not skipped by its early
    // return.
    private var isWhiteTitle = true
    private fun whiteTitle() {
        if (isWhiteTitle) {
            return
        }
        isWhiteTitle = true

        // Opaque white background with black tint on both icons and the title.
        topbar.setBackgroundColor(0xFFFFFFFF.toInt())
        val color = 0xFF000000.toInt()
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(color))
        topbar.tv_mainTitle.setTextColor(color)
    }

    private fun transTitle() {
        if (!isWhiteTitle) {
            return
        }
        isWhiteTitle = false

        // Fully transparent background with white icons and title, drawn over the page content.
        topbar.setBackgroundColor(0x00000000)
        val color = 0xFFFFFFFF.toInt()
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(color))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(color))
        topbar.tv_mainTitle.setTextColor(color)
    }

    // Holds one pending page callback. An add call with a non-null callback replaces it, while a
    // call with null keeps any earlier one.
    private var webCallback: ((Any) -> Unit)? = null
    // For YEAR or MONTH accuracy no time codes are needed. Otherwise checkRemindCode returns a
    // pair. If first is true, second holds the codes to save and is asserted non-null. If first is
    // false and second is null or empty, the special time picker opens. If first is false and
    // second has codes, the time-select dialog opens.
    fun addRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit)? = null) {
        if (callBackToWeb != null) webCallback = callBackToWeb
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            // Casting null to List<Int>? selects the addRemind(item, timeCode) overload instead of
            // this one, whose second parameter is a function type.
            addRemind(item, null as List<Int>?)
            return
        }
        val codePair: Pair<Boolean, List<Int>?> = remindHelper.checkRemindCode(item)
        if (codePair.first) {
            // No dialog was shown on this path, so the add reports must not include the dialog's
            // show event.
            hasShown = false
            addRemind(item, codePair.second!!)
        } else {
            if (codePair.second.isNullOrEmpty()) {
                addSpecialRemind(item)
            } else {
                // Set before the dialog opens, so the reports sent after a selection include the
                // dialog's show event.
                hasShown = true
                val remindTimeSelectDialog: RemindTimeSelectDialog =
                    RemindTimeSelectDialog.newInstance(
                        RemindTimeSelectDialog.RemindTimeConfig(
                            item.activityTime!!,
                            null
                        )
                    )
                remindTimeSelectDialog.listener = object : RemindTimeSelectListener {
                    // Passes the chosen codes on while hasShown stays true; saveRemind clears it
                    // afterwards.
                    override fun onSelect(cityCodes: ArrayList<Int>) {
                        addRemind(item, cityCodes)
                    }

                    // Nothing is saved on cancel. It only reports and clears the dialog flags.
                    override fun onCancel() {
                        doReportAddCancel(item)
                        hasShown = false
                        itemClicked = false
                    }

                    override fun onItemClick() {
                        itemClicked = true
                    }
                }
                remindTimeSelectDialog.show(
                    childFragmentManager,
                    "remindTimeSelectDialog"
                )
            }
        }
    }

    // The chosen time is handled by AddSpecialRemindListener, which receives this fragment and the
    // item. Being public with a callback parameter, it can also be started directly for the page.
    fun addSpecialRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit)? = null) {
        if (callBackToWeb != null) webCallback = callBackToWeb
        val dialog = SingleTimePickerDialog.newInstance()
        dialog.timeSelectedListener = AddSpecialRemindListener(this, item)
        dialog.show(childFragmentManager, "special_dialog")
    }

    /**
     * 网页回调方法，callBackToWeb 用于将结果回调给页面
     * */
    fun removeRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit)? = null) {
        // The request holds a single RemindBase. isSeries is left unset here and is decided in the
        // dialog callbacks just before doRemoveRemind.
        val removeObject = RemindRemoveObject()
        val base = RemindBase()
        base.activityId = item.id
        base.channelCode = item.channelCode
        base.remindType = "NORMAL"
        base.remindId = item.remindId
        base.groupId = item.relateId
        removeObject.list = listOf(base)

        // With a related series, confirm removes the whole series and cancel ("this only") removes
        // just this item, and both reply flag 1. Otherwise confirm removes the item, while cancel
        // only reports and sends nothing to the page.
        val dialog: CommonDialogFragment = if (item.isHasRemindRelated)
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        removeObject.isSeries = true
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath2(item)
                        // The page gets flag 1 as soon as the request reaches the view model; no
                        // remove result is observed in this class.
                        callBackToWeb?.invoke("{\"flag\":1}")
                    }

                    override fun onCancel() {
                        removeObject.isSeries = false
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath1(item)
                        callBackToWeb?.invoke("{\"flag\":1}")
                    }

                })
                .build()
        else CommonDialogFragment.CommonDialogBuilder()
            .setTitle(getString(R.string.all_future_cancel_remind_title))
            .setDesc(item.title)
            .setConfirmStr(getString(R.string.confirm))
            .setCancelStr(getString(R.string.cancel))
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    removeObject.isSeries = false
                    doRemoveRemind(item, removeObject)
                    doReportRemovePath4(item)
                    callBackToWeb?.invoke("{\"flag\":1}")
                }

                // Nothing is removed and the page callback is not invoked on this path.
                override fun onCancel() {
                    doReportRemovePath3(item)
                }

            }).build()
        dialog.show(childFragmentManager, "remove_dialog")
    }

    // Asks about the series only when the item belongs to a group it is not already linked to. For
    // example, relateId 12 with isHasRemindRelated false opens the dialog, while relateId 0 saves
    // directly as a single reminder. The "remind later" toast appears for YEAR or MONTH accuracy
    // only on single saves, not on a confirmed series save.
    fun addRemind(item: FeedItem, timeCode: List<Int>?) {
        if (item.relateId > 0 && !item.isHasRemindRelated) {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_remind_series_title))
                .setDesc(item.groupName ?: item.title)
                .setConfirmStr(ResUtils.getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_remind_current_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        // Reporting must come before saveRemind, because saveRemind clears
                        // hasShown, itemClicked and yearLong, which the report reads.
                        doReportAddPath2(item)
                        saveRemind(item, true, timeCode)
                    }

                    override fun onCancel() {
                        doReportAddPath1(item)
                        saveRemind(item, false, timeCode)
                        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                            AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
                        }
                    }
                }).build().show(childFragmentManager, "save_series")
        } else {
            // Same order as the dialog paths: report first, while the flags still hold this add's
            // state.
            doReportAddPath3(item)
            saveRemind(item, false, timeCode)
            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
            }
        }
    }

    // For YEAR or MONTH accuracy the time codes are always an empty list. Otherwise the given
    // codes are used, and a null timeCode falls back to item.getDefaultRemindTimes(). groupId is
    // sent only for a series save.
    fun saveRemind(item: FeedItem, series: Boolean, timeCode: List<Int>? = null) {
        val saveObject = RemindSaveObject()
        saveObject.activityId = item.id
        saveObject.remindType = "NORMAL"
        if (series) {
            saveObject.isSeries = true
            saveObject.groupId = item.relateId
        }
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
            saveObject.timeCode = emptyList()
        } else {
            if (timeCode == null) {
                saveObject.timeCode = item.getDefaultRemindTimes()
            } else {
                saveObject.timeCode = timeCode
            }
        }
        saveObject.channelCode = item.channelCode
        saveObject.timeYearLong = item.timeYearLong
        remindViewModel.saveRemind(saveObject)
        // The item is marked as reminded and given its codes right away, before any result; the
        // error observer in initData does not undo this.
        item.isHasRemind = true
        item.timeCode = saveObject.timeCode
        // Clears the picker flags so the next add flow starts from a clean reporting state.
        yearLong = false
        hasShown = false
        itemClicked = false
    }

    // Like saveRemind, it flips isHasRemind immediately, without waiting for the server's answer.
    private fun doRemoveRemind(item: FeedItem, removeObject: RemindRemoveObject) {
        remindViewModel.removeRemind(removeObject)
        item.isHasRemind = false
    }

    // These overrides call the H5ActivityInterface default implementations; the qualified super
    // names which supertype's version runs.
    override fun doNav(location: String, latitude: Double, longitude: Double) {
        super<H5ActivityInterface>.doNav(location, latitude, longitude)
    }

    override fun doInterestIn(id: Long, interest: Boolean) {
        super<H5ActivityInterface>.doInterestIn(id, interest)
    }

    override fun showSaleBottomBar(json: JSONObject?) {
        super<H5ActivityInterface>.showSaleBottomBar(json)
    }

    override fun showBottomBar(json: JSONObject?) {
        super<H5ActivityInterface>.showBottomBar(json)
    }

    // The request code must match the one handled in onFragmentResult.
    fun changeRegion(callBackToWeb: Function1<Any, Unit>) {
        // Kept so that onFragmentResult can reply to the page once LocationFragment returns.
        locationCallback = callBackToWeb
        startForResult(LocationFragment.newInstance(), Constant.LOCATION_REQUEST_CODE)
    }

    private var locationCallback: ((Any) -> Unit)? = null
    // Only the location request code is handled, and nothing is sent when data is null. The reply
    // reads the current selection from the LocationManager singleton rather than from the returned
    // bundle, shaped as {"regionId":id,"regionName":name}. locationCallback is not cleared
    // afterwards.
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        when (requestCode) {
            Constant.LOCATION_REQUEST_CODE -> {
                if (data != null) {
                    val result = JSONObject()
                    result["regionId"] = LocationManager.getInstance().selectedLocation.id
                    result["regionName"] = LocationManager.getInstance().selectedLocation.name
                    locationCallback?.invoke(result.toJSONString())
                }
            }
        }
    }

    override fun getExtraInfo(): String? {
        return super<H5ActivityInterface>.getExtraInfo()
    }

    override fun notifyH5LoadFinish() {
        super<H5ActivityInterface>.notifyH5LoadFinish()
    }

    override fun refreshData() {

    }

    /*
    * 用户在选择提醒时间的页面点击取消时的上报
    * */
    internal fun doReportAddCancel(item: FeedItem) {
        // Sends, in order, the remindbutton addclick and dlg_chooseremindtime show events, then
        // itemclick if an item was tapped, then closeclick with no parameters. The tag parameters
        // join ids with commas, so commonTagIds [3, 7] becomes "3,7". Unlike the other report
        // helpers, none of these events carries a series parameter.
        Report.addAction(
            "remindbutton",
            "addclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_chooseremindtime", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        if (itemClicked) {
            Report.addAction(
                "dlg_chooseremindtime", "itemclick",
                KV("activeID", "${item.id}"),
                KV(
                    "firstTag",
                    StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                ),
                KV("position", item.position),
                KV(
                    "tagID",
                    StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                )
            )
        }
        Report.addAction("dlg_chooseremindtime", "closeclick")
    }

    // Removal from the series dialog via "this only": the button click, the dialog show and the
    // onlythisclick event, each with series False.
    private fun doReportRemovePath1(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "cancelclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "onlythisclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Removal from the series dialog via confirm: the same three-step sequence, with series True
    // and okclick.
    private fun doReportRemovePath2(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "cancelclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Cancel on the plain remove dialog: the button click, the dlg_cancelconfirm show and its
    // cancelclick, each with series False.
    private fun doReportRemovePath3(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "cancelclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_cancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_cancelconfirm", "cancelclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Confirm on the plain remove dialog: the same sequence, ending with okclick.
    private fun doReportRemovePath4(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "cancelclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_cancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        Report.addAction(
            "dlg_cancelconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Add through the series dialog with "current only". The time-dialog events are sent only when
    // yearLong or hasShown is set, and itemclick only when itemClicked is also set; then come the
    // seriesaddconfirm show and onlythisclick events.
    private fun doReportAddPath1(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "addclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV(
                    "firstTag",
                    StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                ),
                KV("series", "False"),
                KV("position", item.position),
                KV(
                    "tagID",
                    StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                )
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV(
                        "firstTag",
                        StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                    ),
                    KV("series", "False"),
                    KV("position", item.position),
                    KV(
                        "tagID",
                        StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                    )
                )
            }
        }
        Report.addAction(
            "dlg_seriesaddconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )

        Report.addAction(
            "dlg_seriesaddconfirm", "onlythisclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Add through the series dialog with confirm: the same sequence as doReportAddPath1, with
    // series True and okclick.
    private fun doReportAddPath2(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "addclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV(
                    "firstTag",
                    StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                ),
                KV("series", "True"),
                KV("position", item.position),
                KV(
                    "tagID",
                    StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                )
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV(
                        "firstTag",
                        StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                    ),
                    KV("series", "True"),
                    KV("position", item.position),
                    KV(
                        "tagID",
                        StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                    )
                )
            }
        }
        Report.addAction(
            "dlg_seriesaddconfirm", "show",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )

        Report.addAction(
            "dlg_seriesaddconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "True"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
    }

    // Add without the series dialog, so unlike the other add paths it sends no seriesaddconfirm
    // events.
    private fun doReportAddPath3(item: FeedItem) {
        Report.addAction(
            "remindbutton",
            "addclick",
            KV("activeID", "${item.id}"),
            KV(
                "firstTag",
                StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
            ),
            KV("series", "False"),
            KV("position", item.position),
            KV(
                "tagID",
                StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
            )
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV(
                    "firstTag",
                    StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                ),
                KV("series", "False"),
                KV("position", item.position),
                KV(
                    "tagID",
                    StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                )
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV(
                        "firstTag",
                        StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")
                    ),
                    KV("series", "False"),
                    KV("position", item.position),
                    KV(
                        "tagID",
                        StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ",")
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Walks back through the page's own history first. For example, after one link was followed,
    // the first back returns to the previous page and the second falls through to super.
    override fun onBackPressedSupport(): Boolean {
        if (webFragment?.canGoBack()!!) {
            webFragment?.goBack()
            return true
        }
        return super.onBackPressedSupport()
    }

    companion object {
        /**
         * Built with the no-argument constructor; the values reach the fragment arguments through
         * the property setters.
         */
        fun newInstance(channel: Channel, url: String): HomeWebFragment {
            val fragment = HomeWebFragment()
            // channel and mUrl both go through the argument delegate.
            fragment.channel = channel
            fragment.mUrl = url
            return fragment
        }
    }
}

/*
 * Shows a web page inside a full-screen web fragment and connects it to native screens for
 * sharing, reminders and analytics. initDatas reads the launch extras, creates the remind helper
 * and view model, and subscribes to save results. initViews builds the fragment, loads the URL and
 * switches the top bar between two colour styles as the page scrolls. Requests from the page to
 * add or remove a reminder go through chains of native dialogs that end in saveRemind or
 * doRemoveRemind, log report events along the way, and answer the page with a fastjson string
 * carrying a "flag" field. The companion functions build the launch intents from a base URL plus
 * query parameters.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.common.fragmentation.IShareCallback
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.dialog.SingleTimePickerDialog
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectDialog
import com.brimemex.future.marble.moudle.allFuture.remind.ui.RemindTimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb
import com.brimemex.future.marble.moudle.webview.ui.BaseWebFragment
import com.brimemex.future.marble.moudle.webview.ui.ProgressWebView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds the state that the remind entry points share with the report helpers: one pending web
 * callback and three boolean flags. That state covers one item at a time.
 */
class AllFutureH5Activity : BaseActivity(), ShareEventFactory.ShareButton, ActivityStarter, IShareCallback, H5ActivityInterface {

    /**
     * Read from the "intent_param_1" extra in initDatas and returned unchanged by getExtraInfo. It
     * is null when the launcher put no such extra.
     */
    private var extraInfo: String? = null //额外的参数，用于承载临时的信息
    /**
     * Assigned only in initViews. showNetError, the refresh button and onEvent all use it, so they
     * depend on initViews having run first.
     */
    lateinit var webFragment: AllFutureWebFragment
    /**
     * Set only by showShareButton. onTopbarRightClick and doShare dereference it with !!, so they
     * must come after the page has sent share data.
     */
    private var shareData: ShareByWeb? = null

    /**
     * True only while the remind time dialog has been shown for the current item.
     * doReportAddPath1-3 read it to decide whether to log that dialog's show and itemclick events.
     * It is cleared on the direct-code path, on dialog cancel and after every save.
     */
    private var hasShown = false
    /**
     * Set by the time dialog's onItemClick and read by the report helpers to add an "itemclick"
     * event. It is cleared on cancel and after each save.
     */
    var itemClicked = false
    /**
     * Read together with hasShown in the add reports and cleared in saveRemind. No code in this
     * class sets it to true.
     */
    var yearLong = false

    /**
     * Single slot for the page's pending reply. addRemind and addSpecialRemind fill it only when
     * they are given a non-null callback. The observers in initDatas invoke it once and then clear
     * it. A second request made before a result arrives replaces the first one.
     */
    private var webCallback: ((Any) -> Unit?)? = null

    /**
     * Starts as true so that the first transTitle call in initViews gets past its guard and
     * actually applies the transparent style.
     */
    private var isWhiteTitle = true

    /**
     * Built in initDatas from this activity. Its checkRemindCode result decides which branch
     * addRemind takes.
     */
    lateinit var remindHelper: BaseRemindHelper
    /**
     * Scoped to this activity by ViewModelProvider(this). Its two LiveData streams carry the
     * outcome of each saveRemind call.
     */
    lateinit var remindViewModel: RemindViewModel

    override fun initDatas(savedInstanceState: Bundle?) {
        extraInfo = intent?.getStringExtra("intent_param_1")
        remindHelper = BaseRemindHelper.from(this)
        remindViewModel = ViewModelProvider(this).get(RemindViewModel::class.java)
        // Registered here and unregistered in onDestroy. The pairing matters because EventBus
        // keeps a reference to every registered subscriber until it is unregistered.
        EventBus.getDefault().register(this)
        // On a successful save, replies to the page with {"flag":1,"content":{"list":beans}} as a
        // JSON string. When no callback is pending, as with a save started natively, the emission
        // is ignored. Using this activity as the LifecycleOwner stops delivery once the activity
        // is destroyed.
        remindViewModel.addedRemindLiveData.observe(this, Observer {
            webCallback?.let { callback ->
                val result = JSONObject()
                result["flag"] = 1
                result["content"] = JSONObject().apply {
                    put("list", it.beans)
                }
                callback.invoke(result.toJSONString())
                // Clearing the slot keeps a later save result from answering a request that has
                // already been answered.
                webCallback = null
            }
        })
        // A failed save sends only {"flag":0}, with no content. It frees the slot in the same way
        // as a success.
        remindViewModel.saveRemindErrorLiveData.observe(this, Observer {
            webCallback?.let { callback ->
                val result = JSONObject()
                result["flag"] = 0
                callback.invoke(result.toJSONString())
                webCallback = null
            }
        })
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_all_future_h5
    }

    override fun getTopbarID(): Int {
        return R.id.topbar
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Lets the page draw under the status bar, so the top bar sits on top of the web content.
        WindowUtils.setTransparentStatusBar(window)
        // Applies the transparent style before the page scrolls. This works only because
        // isWhiteTitle starts as true.
        transTitle()
        webFragment = AllFutureWebFragment().apply {
            useMatchWebView = true
        }
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, at the cost of losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.webfragment, webFragment).commitAllowingStateLoss()
        // When the "url" extra is missing, an empty string is loaded.
        webFragment.loadUrl(intent.getStringExtra("url") ?: "")
        // The safe call means no scroll listener is installed if the web view is null at this
        // point, and the top bar then stays in its transparent style.
        webFragment.webView?.setOnScrollChangeListener(object : ProgressWebView.OnScrollChangeListener {
            override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The threshold is 80dp converted to pixels, for example 240px at density 3. Every
                // scroll event calls one of the two style methods, and their guards turn repeated
                // calls into no-ops.
                if (scrollY >= ResUtils.dp2px(80.0f)) {
                    whiteTitle()
                } else {
                    transTitle()
                }
            }
        })
        // Undoes showNetError: hides the error layout, shows the web view again and reloads the
        // current page.
        findViewById<TextView>(R.id.btn_refresh).setOnClickListener {
            findViewById<LinearLayout>(R.id.net_error).visibility = View.GONE
            webFragment.webView?.visibility = View.VISIBLE
            webFragment.reload()
        }
        // The top bar is shown unless the launcher passed showToolbar=false.
        visibleOrGone(topbar, intent.getBooleanExtra("showToolbar", true))
    }

    /**
     * Returns at once when the white style is already applied, so scroll events cause no repeated
     * restyling. Otherwise it sets the background, tints both top bar icons and the title, and
     * switches the status bar with setLightStatus.
     */
    private fun whiteTitle() {
        if (isWhiteTitle) {
            return
        }
        isWhiteTitle = true
        topbar.setBackgroundColor(0xFFFFFFFF.toInt())
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(0xFF000000.toInt()))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(0xFF000000.toInt()))
        topbar.tv_mainTitle.setTextColor(0xFF000000.toInt())
        WindowUtils.setLightStatus(window)
    }

    /**
     * Mirror of whiteTitle. It uses the opposite colours and setDarkStatus, and is guarded by the
     * same flag.
     */
    private fun transTitle() {
        if (!isWhiteTitle) {
            return
        }
        isWhiteTitle = false
        topbar.setBackgroundColor(0x00000000.toInt())
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(0xFFFFFFFF.toInt()))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(0xFFFFFFFF.toInt()))
        topbar.tv_mainTitle.setTextColor(0xFFFFFFFF.toInt())
        WindowUtils.setDarkStatus(window)
    }

    /**
     * Titles that arrive through this override are dropped. Only showTitle(String) writes to the
     * top bar, and a direct call with a String argument resolves to that more specific overload.
     */
    override fun showTitle(title: CharSequence?) {
    }

    /**
     * Swaps the web view for the error layout. The refresh button in initViews swaps them back.
     */
    override fun showNetError() {
        findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        webFragment.webView?.visibility = View.GONE
    }

    override fun getExtraInfo() = extraInfo

    override fun reQueryNativeData(nativeId: Long) {
        TODO("Not yet implemented")
    }

    /**
     * Plays the left_in and right_out animation after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    /**
     * Opens the share panel for the data saved by showShareButton, passing 0 for both numeric
     * arguments.
     */
    override fun onTopbarRightClick() {
        ShareEventFactory.share(
            this, shareData!!, 0, 0
        ).open()
    }

    /**
     * Builds a ShareAction from the media derived from shareData and fills in the mini program id
     * and page whenever they are empty. It then opens a share group whose dialog type depends on
     * the launch URL.
     */
    fun doShare() {
        val shareMedia = ShareEventFactory.getShareMedia(shareData!!)
        val shareAction = ShareAction(shareMedia)
        val media = shareAction.shareMedia
        if (media != null) {
            if (media.miniProgramId.isNullOrEmpty()) {
                media.miniProgramId = "YOUR_MINI_PROGRAM_ID"
            }
            if (media.miniProgramPage.isNullOrEmpty()) {
                media.miniProgramPage = "pages/activity-detail/activity-detail?id=null"
            }
        }
        shareAction.setCallBack(object : DefaultShareListener() {})
        // A URL containing "redPacket" gives "redPacket". Any other URL, including the empty
        // string used when the extra is missing, gives "board".
        val dialogType = if ((intent.getStringExtra("url") ?: "").contains("redPacket")) {
            "redPacket"
        } else {
            "board"
        }
        FuncBuilder(this).addShareGroupBySocialType(shareAction, dialogType, "board", null)
            .setClickListener { }.open()
    }

    /**
     * Stores the share data and shows the share icon on the right of the top bar. Nothing in this
     * class hides the icon again.
     */
    override fun showShareButton(data: ShareByWeb, sourceWebFragment: BaseWebFragment) {
        this.shareData = data
        topbar.setRightImage(resources.getDrawable(R.drawable.all_future_icon_share, theme))
    }

    fun showTitle(title: String) {
        topbar.setMainTitle(title)
    }

    /**
     * Entry point for a page's add request. Items with YEAR or MONTH accuracy are saved without
     * choosing a time. Otherwise checkRemindCode returns a pair. When first is true, its second
     * list is used directly and must be non-null. When first is false and the list is null or
     * empty, the special single-time picker opens. When first is false and the list has entries,
     * the time select dialog opens.
     */
    fun addRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit?)? = null) {
        // A call without a callback leaves any earlier pending callback in place.
        callBackToWeb?.let {
            webCallback = it
        }
        // The explicit "null as List<Int>?" in this branch is needed because both addRemind
        // overloads take a nullable second parameter, so a bare null would be ambiguous.
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy(
                "MONTH"
            )
        ) {
            //年、月精度的活动不选择时间，直接提醒
            addRemind(item, null as List<Int>?)
            return
        }
        val codeResult = remindHelper.checkRemindCode(item)
        if (codeResult.first) {
            // No dialog is shown on this path, so the add reports must not log the time dialog's
            // show event.
            hasShown = false
            addRemind(item, codeResult.second!!)
        } else if (null == codeResult.second || codeResult.second!!.isEmpty()) {
            //如果没有可提醒的时间，且没有返回选择数据，直接提醒以处理具体业务逻辑
            addSpecialRemind(item)
        } else {
            // Set before the dialog opens, so that the report sent after onSelect includes the
            // dialog's show event.
            hasShown = true
            //如果返回了可选择数据，但是已经没有（除3、6月远以外）可提醒时段，那么弹出选择弹窗
            val time = item.activityTime
            val controller = RemindTimeSelectDialog.newInstance(RemindTimeSelectDialog.RemindTimeConfig(time, null)).apply {
                listener = object : RemindTimeSelectListener {
                    // Passes the chosen codes to the List overload, which may still ask whether to
                    // remind the whole series.
                    override fun onSelect(result: ArrayList<Int>) {
                        addRemind(item, result)
                    }

                    // Logs the cancel and clears both flags. No reply is sent to the page here, so
                    // webCallback stays set.
                    override fun onCancel() {
                        doReportAddCancel(item)
                        hasShown = false
                        itemClicked = false
                    }

                    override fun onItemClick() {
                        itemClicked = true
                    }
                }
            }
            controller.show(supportFragmentManager, "remindTimeSelectDialog")
        }

    }

    /**
     * Opens the single-time picker and passes this activity and the item to SpecialRemindListener,
     * which handles the selected time. The callback is stored like in addRemind, for the save
     * observers to answer.
     */
    fun addSpecialRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit?)? = null) {
        callBackToWeb?.let {
            webCallback = it
        }
        val dialog = SingleTimePickerDialog.newInstance().apply {
            timeSelectedListener = SpecialRemindListener(this@AllFutureH5Activity, item)
        }
        dialog.show(supportFragmentManager, "special_dialog")
    }

    /**
     * Builds a request that holds one RemindBase and then asks for confirmation. Unlike the add
     * path, the reply to the page is sent straight after doRemoveRemind is called, without waiting
     * for any result. Cancelling the plain dialog sends no reply.
     */
    fun removeRemind(item: FeedItem, callBackToWeb: ((Any) -> Unit?)? = null) {
        val requestObj = RemindRemoveObject()
        val remindBase = RemindBase()
        remindBase.activityId = item.id
        remindBase.channelCode = item.channelCode
        // Uses the same remind type string as saveRemind.
        remindBase.remindType = "NORMAL"
        remindBase.remindId = item.remindId
        // groupId takes relateId, the same field that saveRemind uses as the group of a series.
        remindBase.groupId = item.relateId
        requestObj.list = listOf(remindBase)
        // In the grouped dialog, the cancel button means "cancel this only", so it still removes
        // this remind with series = false. Every branch that removes a remind replies to the page
        // with flag 1.
        val builder = if (item.isHasRemindRelated) { //如果有同组提醒
            // Series dialog: confirm removes the whole group with isSeries = true.
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onCancel() {
                        // Both buttons change the same requestObj, so isSeries must be set before
                        // doRemoveRemind reads it.
                        requestObj.isSeries = false
                        doRemoveRemind(item, requestObj)
                        doReportRemovePath1(item)
                        callBackToWeb?.invoke(
                            JSONObject().apply { put("flag", 1) }.toJSONString()
                        )
                    }

                    override fun onConfirm() {
                        requestObj.isSeries = true
                        doRemoveRemind(item, requestObj)
                        doReportRemovePath2(item)
                        callBackToWeb?.invoke(
                            JSONObject().apply { put("flag", 1) }.toJSONString()
                        )
                    }
                })
        } else {
            // Dialog for a remind that has no group. Only confirm removes anything.
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_remind_title))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.cancel))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        requestObj.isSeries = false
                        doRemoveRemind(item, requestObj)
                        doReportRemovePath4(item)
                        callBackToWeb?.invoke(
                            JSONObject().apply { put("flag", 1) }.toJSONString()
                        )
                    }

                    // Only logs the cancel. The remind and the item flags are left unchanged.
                    override fun onCancel() {
                        doReportRemovePath3(item)
                    }
                })
        }
        // The dialog is built after the branch, so both builders share the same tag and show call.
        val dialog = builder.build()
        dialog.show(supportFragmentManager, "remove_dialog")
    }

    /**
     * Offers a series save when the item belongs to a group that has no remind yet. For example,
     * relateId 12 with isHasRemindRelated false shows the dialog, while relateId 0 saves this item
     * alone at once.
     */
    fun addRemind(item: FeedItem, timeCode: List<Int>?) {
        if (item.relateId > 0 && !item.isHasRemindRelated) {
            val dialog = CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_remind_series_title))
                .setDesc(item.groupName ?: item.title)
                .setConfirmStr(ResUtils.getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_remind_current_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    override fun onConfirm() {
                        // The report runs before saveRemind because saveRemind clears hasShown and
                        // itemClicked, which the report reads.
                        doReportAddPath2(item)
                        saveRemind(item, true, timeCode)
                    }

                    override fun onCancel() {
                        // Same order as onConfirm: the report is sent first, then the save, so the
                        // flags still describe this item when they are read.
                        doReportAddPath1(item)
                        saveRemind(item, false, timeCode)
                        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy(
                                "MONTH"
                            )
                        ) {
                            // Only items with YEAR or MONTH accuracy show this toast, because they
                            // are saved with no time codes.
                            AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
                        }
                    }
                })
                .build()
            dialog.show(supportFragmentManager, "save_series")
        } else {
            // Direct path with no series prompt. It is reported through Path3, which logs no
            // series dialog events.
            doReportAddPath3(item)
            saveRemind(item, false, timeCode)
            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy(
                    "MONTH"
                )
            ) {
                AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
            }
        }
    }

    /**
     * Builds a RemindSaveObject and chooses its time codes in this order. YEAR or MONTH accuracy
     * always gives an empty list. A null timeCode falls back to item.defaultRemindTimes. Otherwise
     * the given list is used. For example, a DAY item passed null saves its default times.
     */
    fun saveRemind(
        item: FeedItem,
        series: Boolean,
        timeCode: List<Int>? = null
    ) {
        val saveObject = RemindSaveObject()
        saveObject.activityId = item.id
        saveObject.remindType = "NORMAL"
        if (series) {
            saveObject.isSeries = true
            // groupId is set only for a series save. A single save leaves it at the object's
            // default.
            saveObject.groupId = item.relateId
        }
        if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy(
                "MONTH"
            )
        ) {
            saveObject.timeCode = listOf()
        } else {
            if (timeCode == null) {
                saveObject.timeCode = item.defaultRemindTimes
            } else {
                saveObject.timeCode = timeCode
            }
        }
        saveObject.channelCode = item.channelCode
        saveObject.timeYearLong = item.timeYearLong
        // The result arrives later through the two LiveData observers in initDatas.
        remindViewModel.saveRemind(saveObject)
        // The item is marked as reminded as soon as the save is requested, before the result comes
        // back.
        item.isHasRemind = true
        item.timeCode = saveObject.timeCode
        // The flags are reset after every save, so dialog events are not reported again for the
        // next item.
        yearLong = false
        hasShown = false
        itemClicked = false
    }

    /**
     * Like saveRemind, clears the item's flag when the request is made, not when the server
     * answers.
     */
    private fun doRemoveRemind(item: FeedItem, obj: RemindRemoveObject) {
        remindViewModel.removeRemind(obj)
        item.isHasRemind = false
    }

    /**
     * Uses EventBus's default posting thread mode, so this runs on the thread that posted the
     * event.
     */
    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        // Reloads only while the activity is not resumed, for example when it is in the
        // background. An event that arrives while the page is in front is ignored.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            webFragment.reload()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscription made in initDatas, so the bus no longer holds this
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Logs the sequence for cancelling the time dialog: the add click, the dialog show, the item
     * click if there was one, and then a close click with no parameters. None of these events
     * carries a series field.
     */
    fun doReportAddCancel(item: FeedItem) {
        Report.addAction(
            "remindbutton", "addclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_chooseremindtime", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        if (itemClicked) {
            Report.addAction(
                "dlg_chooseremindtime", "itemclick",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
            )
        }
        // The close event is logged without item parameters, unlike the three events before it.
        Report.addAction("dlg_chooseremindtime", "closeclick")
    }

    /**
     * 取消提醒-取消当前提醒选中时
     */
    private fun doReportRemovePath1(item: FeedItem) {
        // Every tag list is joined with commas, for example commonTagIds [3, 7] becomes "3,7".
        // Path1 logs the cancel click, the series dialog show and the "only this" click, all with
        // series "False".
        Report.addAction(
            "remindbutton", "cancelclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "onlythisclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    /**
     * 取消提醒-取消全部同组提醒选中时
     */
    private fun doReportRemovePath2(item: FeedItem) {
        // Same three events as Path1, but with series "True" and an ok click, matching a removal
        // of the whole group.
        Report.addAction(
            "remindbutton", "cancelclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriescancelconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    /**
     * 取消提醒-确认弹窗点击取消时
     */
    private fun doReportRemovePath3(item: FeedItem) {
        // Logs the single cancel dialog: cancel click, show, and the dialog's own cancel click.
        // Nothing is removed on this path.
        Report.addAction(
            "remindbutton", "cancelclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_cancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_cancelconfirm", "cancelclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    /**
     * 尝试取消-确认提醒选中时
     */
    private fun doReportRemovePath4(item: FeedItem) {
        // Same as Path3 but ends with an ok click, matching a removal that goes ahead.
        Report.addAction(
            "remindbutton", "cancelclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_cancelconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_cancelconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    //提醒-提醒成功时
    private fun doReportAddPath1(item: FeedItem) {
        // Add through the series dialog's "only this" button. The time dialog events are logged
        // only when yearLong or hasShown is set, and item clicks only when itemClicked is set.
        Report.addAction(
            "remindbutton", "addclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                KV("series", "False"),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                    KV("series", "False"),
                    KV("position", item.position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
                )
            }
        }
        // The series dialog was always shown on this path, so its show event is logged without a
        // condition.
        Report.addAction(
            "dlg_seriesaddconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriesaddconfirm", "onlythisclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    //提醒-提醒成功时
    private fun doReportAddPath2(item: FeedItem) {
        // Mirror of Path1 with series "True". It ends with the series dialog's ok click.
        Report.addAction(
            "remindbutton", "addclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                KV("series", "True"),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                    KV("series", "True"),
                    KV("position", item.position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
                )
            }
        }
        Report.addAction(
            "dlg_seriesaddconfirm", "show",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        Report.addAction(
            "dlg_seriesaddconfirm", "okclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "True"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
    }

    //提醒-提醒成功时
    private fun doReportAddPath3(item: FeedItem) {
        // Add with no series prompt. It logs the click and, when the time dialog appeared, its
        // events, but no series dialog events.
        Report.addAction(
            "remindbutton", "addclick",
            KV("activeID", "${item.id}"),
            KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
            KV("series", "False"),
            KV("position", item.position),
            KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
        )
        if (yearLong || hasShown) {
            Report.addAction(
                "dlg_chooseremindtime", "show",
                KV("activeID", "${item.id}"),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                KV("series", "False"),
                KV("position", item.position),
                KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
            )
            if (itemClicked) {
                Report.addAction(
                    "dlg_chooseremindtime", "itemclick",
                    KV("activeID", "${item.id}"),
                    KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "${it}" }, ",")),
                    KV("series", "False"),
                    KV("position", item.position),
                    KV("tagID", StringUtils.joinSeparator(item.relatedCommonTagIds.map { "${it}" }, ","))
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun actionStart(starter: ActivityStarter, isBannerToDetail: Int, pageType: String, channelType: String) {
            if (pageType == "detail") {
                actionStartDetail(starter.context, channelType, isBannerToDetail, 0)
            } else if (pageType == "board") {
                actionStartList(starter.context, channelType, isBannerToDetail.toLong(), 0)
            }
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String) {
            // Passes a null extra, which initDatas then reads back as null.
            actionStart(starter, url, null)
        }

        @JvmStatic
        fun actionStart(starter: ActivityStarter, url: String, extraInfo: String?) {
            val intent = Intent(starter.context, AllFutureH5Activity::class.java)
            intent.putExtra("url", url)
            // putExtra with a null String still stores the key, and getStringExtra returns null
            // for it.
            intent.putExtra("intent_param_1", extraInfo)
            starter.startActivity(intent)
        }

        /**
         * Starts from a plain Context and sets only the URL, so extraInfo is null in the new
         * activity.
         */
        @JvmStatic
        fun actionStart1(context: Context, url: String) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /**
         * For type "a" the URL is the base URL followed by "/detail?type=a&auditStatus=DRAFT". The
         * values go into the query as they are.
         */
        @JvmStatic
        fun actionStartDetailPreview(context: Context, type: String, extraInfo: String?) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/detail?type=${type}&auditStatus=DRAFT"
            )
            extraInfo?.let {
                intent.putExtra("intent_param_1", it)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartDetail(context: Context, type: String, id: Int, source: Int) {
            actionStartDetailWithInfo(context, type, id, source, null)
        }

        @JvmStatic
        fun actionStartDetailWithInfo(context: Context, type: String, id: Int, source: Int, extraInfo: String?) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().moblieFutrueBaseUrl +
                        "/detail?id=${id}&type=${type}&source=${source}"
            )

            extraInfo?.let {
                intent.putExtra("intent_param_1", it)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionStartList(context: Context, type: String, id: Long, source: Int) {
            val intent = Intent(context, AllFutureH5Activity::class.java)
            intent.putExtra(
                "url",
                BaseUrlManager.getInstance().moblieFutrueBaseUrl +
                        "/list?id=${id}&type=${type}"
            )

            context.startActivity(intent)
        }

    }
}

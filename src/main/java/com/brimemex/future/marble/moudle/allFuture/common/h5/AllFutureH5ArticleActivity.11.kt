package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {

    /**
     * hasShown and yearLong decide whether an add report also logs the time-choice dialog.
     * saveRemind clears both after every save.
     */
    private var hasShown = false
    var itemClicked = false
    var yearLong = false

    lateinit var remindViewModel: RemindViewModel

    //add remindBtnReport
    private fun doReportAddPath3(item:FeedItem){
        Report.addAction("remindbutton", "addclick",
            arrayOf(
                KV("activeID",""+item.id),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","),)))

        // The button click is always logged. The dialog events are logged only when a year-long
        // item or a shown dialog applies, and its item click only on top of that.
        if(yearLong || hasShown){
            Report.addAction("dlg_chooseremindtime", "show",
                arrayOf(KV("activeID",""+item.id),
                    KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                    KV("series","False"),
                    KV("position",item.position),
                    KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
            if(itemClicked){
                Report.addAction("dlg_chooseremindtime", "itemclick",
                    arrayOf(KV("activeID",""+item.id),
                        KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                        KV("series","False"),
                        KV("position",item.position),
                        KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
            }
        }
    }

    fun saveRemind(item: FeedItem, series: Boolean,timeCode:MutableList<Int>? = null) {
        val saveObject = RemindSaveObject()
        saveObject.apply {
            this.activityId = item.id
            this.remindType = "NORMAL"
            if (series) {
                this.series = true
                // groupId is sent only for a series reminder.
                this.groupId = item.relateId
            }
            // An activity dated only to the year or month gets no reminder times, and a passed
            // timeCode is ignored.
            if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")) {
                this.timeCode = listOf()
            } else {
                // Caller-chosen times win. Null falls back to the item's defaults.
                this.timeCode = timeCode?:item.getDefaultRemindTimes()
            }
            this.channelCode = item.channelCode
            this.timeYearLong = item.timeYearLong
        }

        remindViewModel.saveRemind(saveObject)

        item.hasRemind = true
        // Keeps the item in step with what was sent, so this is an empty list for year or month
        // dates.
        item.timeCode = saveObject.timeCode
        showRemindBtn(item)
        // Reset so the next add report does not log the dialog again unless it is shown anew.
        yearLong = false
        hasShown = false
    }

    // asks for confirmation, then removes the reminder and notifies the web page
    fun removeRemind(item: FeedItem,callBackToWeb: ((data: Any?)->Unit)? = null) {
        val removeObject = RemindRemoveObject()

        val removeBase = RemindBase()
        removeBase.activityId = item.id
        removeBase.channelCode = item.channelCode
        removeBase.remindType = "NORMAL"
        removeBase.remindId = item.remindId
        removeBase.groupId = item.relateId
        removeObject.list = listOf(removeBase)

        // With related reminders, the cancel button still removes: it removes this reminder only,
        // while confirm removes the whole series.
        val dialog = if (item.isHasRemindRelated) {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_series_remind))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.all_future_cancel_this_only))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    // This path removes the reminder but does not call back to the web page.
                    override fun onCancel() {
                        removeObject.series = false
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath1(item)
                    }

                    override fun onConfirm() {
                        removeObject.series = true
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath2(item)
                        // The web page receives {"flag":1} as a JSON string, and only the confirm
                        // paths send it.
                        callBackToWeb?.run {
                            invoke(JSONObject().apply {

                                put("flag",1)
                            }.toJSONString())
                        }
                    }

                })
                .build()
        } else {
            CommonDialogFragment.CommonDialogBuilder()
                .setTitle(getString(R.string.all_future_cancel_remind_title))
                .setDesc(item.title)
                .setConfirmStr(getString(R.string.confirm))
                .setCancelStr(getString(R.string.cancel))
                .setListener(object : CommonDialogFragment.CommonDialogListener {
                    // Here cancel keeps the reminder and is only logged.
                    override fun onCancel() {
                        doReportRemovePath3(item)

                    }
                    override fun onConfirm() {
                        // The same removeObject is shared by both buttons, so series is set right
                        // before each send.
                        removeObject.series = false
                        doRemoveRemind(item, removeObject)
                        doReportRemovePath4(item)
                        callBackToWeb?.run {
                            invoke(JSONObject().apply {
                                put("flag",1)
                            }.toJSONString())
                        }
                    }

                })
                .build()
        }

        dialog.show(supportFragmentManager, "remove_dialog")
    }

    private fun doRemoveRemind(item: FeedItem, removeObject: RemindRemoveObject) {
        remindViewModel.removeRemind(removeObject)
        item.hasRemind = false

        // hasRemind is cleared first so the bar redraws in the unset state.
        initRemindBar()
    }

    private fun doReportRemovePath1(item: FeedItem) {
        Report.addAction("remindbutton", "cancelclick",
            arrayOf(
                KV("activeID",""+item.id),
                KV("firstTag", StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","),)))

        // The dialog's show is logged together with the click, after the user has already chosen.
        Report.addAction("dlg_seriescancelconfirm", "show",
            arrayOf(KV("activeID",""+item.id),
                KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))

        Report.addAction("dlg_seriescancelconfirm", "onlythisclick",
            arrayOf(KV("activeID",""+item.id),
                KV("firstTag",StringUtils.joinSeparator(item.commonTagIds.map { "$it" }, ",")),
                KV("series","False"),
                KV("position",item.position),
                KV("tagID",StringUtils.joinSeparator(item.relatedCommonTagIds.map { "$it" }, ","))))
    }

}

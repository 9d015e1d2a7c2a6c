package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * Hosts reminder adding for a FeedItem and reports each step of the reminder dialogs, with a
 * "series" flag that says whether the whole series was added.
 */
class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface{
	/**
	 * These three flags decide only which reminder-time dialog events get reported. Nothing in
	 * this class sets them.
	 */
	private var itemClicked = false
	private var yearLong = false
	private var hasShown = false
	
	//添加提醒
	fun addRemind(item: FeedItem, timeCode: List<Int>) {
		// The series dialog appears only for an item with a related series it is not already
		// linked to. Any other item is saved for itself alone, with no dialog.
		if (item.relateId>0 && !item.isHasRemindRelated){
			CommonDialogFragment.CommonDialogBuilder()
					.setTitle(getString(R.string.all_future_remind_series_title))
					.setDesc(item.groupName ?: item.title)
					.setConfirmStr(ResUtils.getString(R.string.confirm))
					.setCancelStr(getString(R.string.all_future_remind_current_only))
					.setListener(object : CommonDialogFragment.CommonDialogListener{
						// Confirm saves the whole series (true). Cancel saves this item only
						// (false). In both paths the report is sent before the save.
						override fun onConfirm() {
							doReportAddPath2(item)
							saveRemind(item,true,timeCode)
							// A time known only to the year or month gets a toast about the
							// reminder coming later.
							if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
								AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
							}
						}

						override fun onCancel() {
							doReportAddPath1(item)
							saveRemind(item,false,timeCode)
							if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
								AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
							}
						}
					}).build().show(supportFragmentManager, "save_series")
		}else{
			doReportAddPath3(item)
			saveRemind(item,false,timeCode)
			if (item.activityTime.isAccuracy("YEAR") || item.activityTime.isAccuracy("MONTH")){
				AHToastUtils.showToast(ResUtils.getString(R.string.all_future_remind_later))
			}
		}
	}
	
	//仅当前
	private fun doReportAddPath1(item: FeedItem) {
		Report.addAction(
				"remindbutton","addclick",
				KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		//年份
		if (yearLong || hasShown){
			// The time-choice "show" event is reported if that dialog was needed or shown. Its
			// "itemclick" event is reported only after it has been shown.
			Report.addAction("dlg_chooseremindtime","show",KV("activeID",""+item.id)
					,KV("firstTag"
					,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
					,KV("series","False")
					,KV("position",item.position)
					,KV("tagID"
					,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			if (itemClicked){
				Report.addAction("dlg_chooseremindtime","itemclick",KV("activeID",""+item.id)
						,KV("firstTag"
						,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
						,KV("series","False")
						,KV("position",item.position)
						,KV("tagID"
						,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			}
		}
		//加入系列
		Report.addAction("dlg_seriesaddconfirm","show",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		// "onlythisclick" pairs with series "False". Path 2 reports "okclick" with "True" instead.
		Report.addAction("dlg_seriesaddconfirm","onlythisclick",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","False")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
	}
	
	//整系列
	private fun doReportAddPath2(item: FeedItem) {
		Report.addAction(
				"remindbutton","addclick",
				KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		//年份
		if (yearLong || hasShown){
			Report.addAction("dlg_chooseremindtime","show",KV("activeID",""+item.id)
					,KV("firstTag"
					,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
					,KV("series","True")
					,KV("position",item.position)
					,KV("tagID"
					,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			if (itemClicked){
				Report.addAction("dlg_chooseremindtime","itemclick",KV("activeID",""+item.id)
						,KV("firstTag"
						,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
						,KV("series","True")
						,KV("position",item.position)
						,KV("tagID"
						,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
			}
		}
		//加入系列
		Report.addAction("dlg_seriesaddconfirm","show",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
		// The event order is addclick, then time-choice events, then the series dialog "show" and
		// its click.
		Report.addAction("dlg_seriesaddconfirm","okclick",KV("activeID",""+item.id)
				,KV("firstTag"
				,StringUtils.joinSeparator(item.commonTagIds.map { "" + it }, ","))
				,KV("series","True")
				,KV("position",item.position)
				,KV("tagID"
				,StringUtils.joinSeparator(item.relatedCommonTagIds.map { "" + it }, ",")))
	}

}

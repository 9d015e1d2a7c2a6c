package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * Hosts the article web page in webFragment and takes results from screens it starts, such as the
 * guess page and the comment editor.
 */
class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
        ActivityStarter, H5ActivityInterface {

    /**
     * Must be assigned before any result arrives; onActivityResult reads it, and reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var webFragment: AllFutureWebFragment

    /**
     * Logs three events in order for a series item: the remind button cancel click, the series
     * confirm dialog showing, then its okclick. Tag id lists are sent comma-joined, so ids 12 and
     * 40 become "12,40".
     */
    private fun doReportRemovePath2(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_seriescancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_seriescancelconfirm", "okclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "True"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * Logs the same three steps for a non-series item on dlg_cancelconfirm, ending with
     * cancelclick instead of okclick.
     */
    private fun doReportRemovePath3(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * Logs the non-series version of path 2, ending with okclick; it differs from path 3 only in
     * that last action.
     */
    private fun doReportRemovePath4(itemInfo: FeedItem) {
        Report.addAction("remindbutton", "cancelclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "show", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))

        Report.addAction("dlg_cancelconfirm", "okclick", KV("activeID", "" + itemInfo.id),
                KV("firstTag", StringUtils.joinSeparator(itemInfo.commonTagIds.map { "" + it }, ",")),
                KV("series", "False"), KV("position", itemInfo.position),
                KV("tagID", StringUtils.joinSeparator(itemInfo.relatedCommonTagIds.map { "" + it }, ",")))
    }

    /**
     * One button shows three states: added, add, and overdue. Each branch sets text, color, icon
     * and background together, because the views keep whatever an earlier call set.
     */
    private fun showRemindBtn(feedItem: FeedItem) {
        // Only activities with a precise time that have already ended show the overdue state
        if (feedItem.activityTime.isAccuracy("YEAR_LONG") || feedItem.activityTime.endTimeMillis >= System.currentTimeMillis()) {
            if (feedItem.isHasRemind) {
                findViewById<TextView>(R.id.single_action_sale).text = ResUtils.getString(R.string.all_future_remind_added)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.future_details_bottom_remind_green2, 0, 0, 0)
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_e8f8f5)
            } else {
                findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.all_future_add_remind)
                findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_3975f6))
                findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_remind_icon_green_small, 0, 0, 0)
                findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_bbccee_stroke)
            }
        } else {
            findViewById<TextView>(R.id.single_action_sale).text = getString(R.string.all_future_remind_overdue1)
            findViewById<TextView>(R.id.single_action_sale).setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
            findViewById<TextView>(R.id.single_action_sale).setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_future_remind_icon_gray, 0, 0, 0)
            findViewById<FrameLayout>(R.id.sale_single_btn_area).setBackgroundResource(R.drawable.all_future_bg_radius_23_bg_f1f1f1_stroke)
        }
        // Set after the branches so the 6dp gap between icon and text applies in every state.
        findViewById<TextView>(R.id.single_action_sale).compoundDrawablePadding = ResUtils.dp2pxInSize(6f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the request code is checked, so the page reloads whether the result was OK or
        // cancelled.
        if (requestCode == OPEN_GUESS_REQUEST) {
            webFragment.reload()
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request code, including OPEN_GUESS_REQUEST. A null result means there is
        // no comment to insert.
        val resultData = PostCommentFragment.getResultData(requestCode, resultCode, data)
        if (null != resultData) {
            insertComment(resultData)
        }
    }
}

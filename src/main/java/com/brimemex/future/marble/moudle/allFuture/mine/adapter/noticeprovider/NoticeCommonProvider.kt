/*
 * Binds a Notice to a shared card layout, filling in the sender's avatar and name, a formatted
 * time, an unread dot, and a title string chosen by msgType, plus optional rows for changed and
 * old details. convert fills the view holder in that order. It then wires clicks on the avatar and
 * name to a report action, and a click on the content view to a report plus opening the notice's
 * link. setAllGone applies one visibility flag to all four detail rows for the types that show
 * only a title.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.common.bean.CertificationInfo
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeHelper
import com.brimemex.future.marble.moudle.allFuture.common.widget.RoundAvatarView
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.MsgContent
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

/**
 * Keeps no state of its own, so each bind rewrites, from the item, every view it touches.
 */
class NoticeCommonProvider : BaseItemProvider<Notice,NoticeViewHolder>() {
    override fun viewType(): Int {
        return 4
    }

    override fun layout(): Int {
        return R.layout.all_future_item_notice_common_card
    }

    /**
     * Does nothing when item is null; otherwise it fills the header, then the body for the
     * msgType, then the content click.
     */
    override fun convert(helper: NoticeViewHolder, item: Notice?,position: Int) {
        item?.let {
            var userName = ""
            // Only the first entry of userAvatarNamePojos is used; with a null or empty list the
            // avatar is not rebound and userName stays empty, so the default username string is
            // what ifIsNullOrEmpty gets as its fallback.
            if(item.userAvatarNamePojos != null && item.userAvatarNamePojos.size > 0) {
                val userPic = item.userAvatarNamePojos[0].avatar
                userName = item.userAvatarNamePojos[0].username
                // bindData takes the entry as a CertificationInfo; the cast throws if the entry's
                // runtime type is not one.
                helper.getView<RoundAvatarView>(R.id.iv_pic).bindData(userPic,(item.userAvatarNamePojos[0] as CertificationInfo))
            }
            helper.setText(R.id.tv_username,ifIsNullOrEmpty(userName, ResUtils.getString(R.string.future_username)))
            // The same TimeHelper.startFormat formats the activity times in the ACTIVITY_CHANGE
            // branch.
            helper.setText(R.id.tv_time_desc,TimeHelper.startFormat(it.time))

            // Passes true, so the dot is visible, only when msgStatus is 0; any other status
            // passes false.
            helper.setVisible(R.id.red_dot,it.msgStatus == 0)
            helper.setOnClickListener(R.id.iv_pic) {
                Report.addAction("notice","userclick", KV("noticetype", item.msgType))
            }
            helper.setOnClickListener(R.id.tv_username) {
                Report.addAction("notice","userclick", KV("noticetype", item.msgType))
            }
            val data: MsgContent = it.msgContent
            // url is a var because the GUESS branch swaps in guessDetailUrl; the content listener
            // reads it after the when, so it opens whichever link the branch left.
            var url: String = data.url
            when(it.msgType) {
                "USER_AUDIT" -> {
                    setAllGone(helper)
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.all_future_notice_type_3,data.auditContent))
                }
                "ACTIVITY_HIDDEN" -> {
                    // The change pair gets the opposite flag from the old pair, and only the
                    // change pair is given text: a status label and the cancel string.
                    helper.setGone(R.id.tv_change_filed,true)
                    helper.setGone(R.id.tv_change_msg,true)
                    helper.setGone(R.id.tv_old_filed,false)
                    helper.setGone(R.id.tv_old_msg,false)
                    helper.setText(R.id.tv_change_filed, ResUtils.getString(R.string.all_future_notice_notice_item_status))
                    helper.setText(R.id.tv_change_msg, ResUtils.getString(R.string.all_future_notice_cancel))
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.all_future_notice_type_5,data.title))
                }
                "ACTIVITY_CHANGE" -> {
                    // All four detail rows get the same flag here, and each gets text: the new
                    // time in the change pair and the previous time in the old pair.
                    helper.setGone(R.id.tv_change_filed,true)
                    helper.setGone(R.id.tv_change_msg,true)
                    helper.setGone(R.id.tv_old_filed,true)
                    helper.setGone(R.id.tv_old_msg,true)
                    // strike through the previous time
                    helper.getView<TextView>(R.id.tv_old_msg)?.paint?.let { p -> p.flags = p.flags or Paint.STRIKE_THRU_TEXT_FLAG }
                    helper.setText(R.id.tv_change_filed, ResUtils.getString(R.string.all_future_notice_change_time))
                    helper.setText(R.id.tv_change_msg,TimeHelper.startFormat(data.afterActivityTime))
                    helper.setText(R.id.tv_old_filed, ResUtils.getString(R.string.all_future_notice_old_time))
                    helper.setText(R.id.tv_old_msg,TimeHelper.startFormat(data.beforeActivityTime))
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.all_future_notice_type_4,data.title))
                }
                "ACTIVITY_REJECT" -> {
                    setAllGone(helper)
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.notice_activity_reject,data.title))
                }
                "ACTIVITY_PASS" -> {
                    setAllGone(helper)
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.notice_activity_pass,data.title))
                }

                "GUESS" -> {
                    setAllGone(helper)
                    url = data.guessDetailUrl
                    // RIGHT passes guessTitle and amount into its format string; WRONG and any
                    // other result, null included, pass only guessTitle to their own strings.
                    when(data.guessResultEnum) {
                        "RIGHT" -> {
                            helper.setText(R.id.tv_title, ResUtils.getString(R.string.notice_guess_result_1,data.guessTitle,data.amount))
                        }
                        "WRONG" -> {
                            helper.setText(R.id.tv_title, ResUtils.getString(R.string.notice_guess_result_2,data.guessTitle))
                        }
                        else -> {
                            helper.setText(R.id.tv_title, ResUtils.getString(R.string.notice_guess_result_3,data.guessTitle))
                        }
                    }

                }

                "ARTICLE_DELETE" -> {
                    setAllGone(helper)
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.notice_social_result,data.words))
                }
                "COMMENT_DELETE" -> {
                    setAllGone(helper)
                    helper.setText(R.id.tv_title,ResUtils.getString(R.string.notice_comment_result,data.words))
                }
            }

            // Reports titleclick with the msgType, then hands url to SchemeHandler; the listener
            // is replaced on every bind, so it always uses the url of the item just bound.
            helper.getView<View>(R.id.content)?.setOnClickListener {
                Report.addAction("notice","titleclick", KV("noticetype", item.msgType))
                SchemeHandler.getInstance().handleLink(url, true,22)
            }
        }
    }

    /**
     * Passes false for all four detail rows, the flag opposite to the one given to rows that
     * receive text in the ACTIVITY_HIDDEN and ACTIVITY_CHANGE branches; it takes the
     * BaseViewHolder supertype, so a NoticeViewHolder is passed in directly.
     */
    private fun setAllGone(helper: BaseViewHolder) {
        helper.setGone(R.id.tv_old_filed,false)
        helper.setGone(R.id.tv_old_msg,false)
        helper.setGone(R.id.tv_change_filed,false)
        helper.setGone(R.id.tv_change_msg,false)
    }
}

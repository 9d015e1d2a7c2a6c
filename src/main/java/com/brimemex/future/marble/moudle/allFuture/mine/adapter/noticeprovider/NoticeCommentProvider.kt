/*
 * Binds one Notice to a comment/reply notification card, filling in the time, the unread dot, the
 * first user's avatar and header, and up to three content sections taken from msgContent. A card
 * key and id are chosen from the content type. Each reporting click handler sends them with a
 * "notice" action and the msgType, then opens a link through SchemeHandler with the same arguments
 * every time. The three sections are shown or hidden on every convert call, whether or not
 * msgContent is present.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.provider.BaseItemProvider
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeHelper
import com.brimemex.future.marble.moudle.allFuture.common.widget.RoundAvatarView
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.allFuture.mine.widget.CommentTextViewHeader
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

class NoticeCommentProvider(): BaseItemProvider<Notice, NoticeViewHolder>() {
    override fun layout(): Int {
       return R.layout.all_future_item_notice_replay_card
    }

    override fun viewType(): Int {
       return 0
    }

    override fun convert(helper: NoticeViewHolder, data: Notice, position: Int) {
        helper.setText(R.id.tv_time_desc, TimeHelper.startFormat(data.time))
        // The unread dot is visible only when msgStatus equals 0. Any other status hides it.
        helper.setVisible(R.id.red_dot,data.msgStatus==0)
        // Only msgType "COMMENT_USER" picks the reply-to-comment wording. Any other value,
        // including null, picks the comment-on-post wording.
        val replyComment = if (data.msgType == "COMMENT_USER") {
            ResUtils.getString(R.string.all_future_notice_reply_comment)
        } else {
            ResUtils.getString(R.string.all_future_notice_comment_post)
        }

        // If the content type is null or not one of the five listed, both values stay empty.
        // Reports then carry an empty key and an empty value.
        var cardType = ""
        var cardId = ""
        when(data.msgContent?.userMsgContentTypeEnum){
            "CIRCLE","EXPERT"->{
                // 文章类型
                cardType = "articleID"
                // toString on a null id gives the text "null", so a missing articleId reports
                // cardId "null", not an empty string.
                cardId = data.msgContent?.socialInfoPojo?.articleId.toString()
            }
            "ACTIVITY"->{
                // 活动类型
                cardType = "activeID"
                cardId = data.msgContent?.socialInfoPojo?.activityId.toString()
            }
            "GUESS"->{
                // 竞猜类型
                cardType = "guessID"
                cardId = data.msgContent?.socialInfoPojo?.guessId.toString()
            }
        }

        // Only the first entry is used. A null or empty list leaves the avatar, the header text
        // and their listeners as they were.
        data.userAvatarNamePojos?.let {
            if (it.size >= 1) {
                val ivCert = helper.getView<RoundAvatarView>(R.id.iv_pic)
                ivCert.bindData(it[0].avatar, it[0])
                val commentHeader = helper.getView<CommentTextViewHeader>(R.id.user_header)
                commentHeader.setText(it[0].username, replyComment)
                // An avatar click and a header-content click send the same "userclick" report and
                // open userInfoAction.
                helper.setOnClickListener(R.id.iv_pic) {
                    Report.addAction("notice","userclick",KV("noticetype",data.msgType),KV(cardType,cardId))
                    SchemeHandler.getInstance().handleLink(data.userInfoAction, true,22)
                }
                commentHeader.setContentClickListener{
                    Report.addAction("notice","userclick",KV("noticetype",data.msgType),KV(cardType,cardId))
                    SchemeHandler.getInstance().handleLink(data.userInfoAction, true,22)
                }
                // A click on the header as a whole opens noticeTitleUrl and sends no report.
                commentHeader.setOnClickListener{
                    SchemeHandler.getInstance().handleLink(data.msgContent?.noticeTitleUrl, true,22)
                }
            }
        }
        val msgEntity = data.msgContent
        msgEntity?.let {
            if (it.otherComment == null) {
                // Each section gets false when its part of msgContent is null and true when the
                // part is present.
                helper.setGone(R.id.comment_layout, false)
            } else {
                helper.setGone(R.id.comment_layout, true)
                helper.setOnClickListener(R.id.comment_layout) { view ->
                    Report.addAction("notice","replyclick",KV("noticetype",data.msgType),KV(cardType,cardId))
                    SchemeHandler.getInstance().handleLink(it.otherComment!!.commentUrl, true,22)
                }
                // The listener above captures msgContent, so the click opens the commentUrl held
                // when it fires.
                helper.setOtherComment(mContext, it.otherComment!!)
            }
            if (it.ownComment == null) {
                helper.setGone(R.id.comment_group, false)
            } else {
                helper.setGone(R.id.comment_group, true)
                helper.setOnClickListener(R.id.comment_group) { view ->
                    Report.addAction("notice","commentclick",KV("noticetype",data.msgType),KV(cardType,cardId))
                    SchemeHandler.getInstance().handleLink(it.ownComment!!.commentUrl, true,22)
                }
                helper.setOwnComment(mContext, it.ownComment!!)
            }
            if (it.socialInfoPojo == null) {
                helper.setGone(R.id.layout_channel, false)
            } else {
                helper.setGone(R.id.layout_channel, true)
                helper.setSocialInfo(it.socialInfoPojo!!,mContext,it.userMsgContentTypeEnum)
            }
            // This listener is set even when socialInfoPojo is null and the section has just been
            // hidden. It reports "relevantclick" and opens contentUrl.
            helper.setOnClickListener(R.id.layout_channel) { view ->
                Report.addAction("notice","relevantclick",KV("noticetype",data.msgType),KV(cardType,cardId))
                SchemeHandler.getInstance().handleLink(it.contentUrl, true,22)
            }
        }

        // A null msgContent skips the block above, so all three sections are hidden here instead.
        if (data.msgContent == null) {
            helper.setGone(R.id.comment_layout, false)
            helper.setGone(R.id.comment_group, false)
            helper.setGone(R.id.layout_channel, false)
        }
    }
}

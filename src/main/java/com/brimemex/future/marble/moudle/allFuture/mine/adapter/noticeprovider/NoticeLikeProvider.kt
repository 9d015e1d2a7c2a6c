/*
 * Binds one like notice card in a list. It picks the wording and the report key from the message
 * type, fills in the liker avatars and names, and shows or hides the quoted own comment and the
 * related content block. Each click listener set up here sends a report action where it has one,
 * then opens a link through SchemeHandler. The reportType and reportID chosen at the top of
 * convert are captured by the listeners that report, so they report against the bound item.
 * formatLikeUserAction adds the message type to links that open the list of likers.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.adapter.noticeprovider

import android.net.Uri
import android.view.View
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

class NoticeLikeProvider : BaseItemProvider<Notice, NoticeViewHolder>() {
    override fun layout(): Int {
        return R.layout.all_future_item_notice_like_card
    }


    override fun convert(helper: NoticeViewHolder, item: Notice, position: Int) {
        helper.setText(R.id.tv_time_desc, TimeHelper.startFormat(item.time))

        /**
         *赞的类型分为点赞主贴，评论和竞猜，每种类型对应的文案也不一样
         */
        var favorTitle: String
        // Uses Kotlin's nullable toString, so a missing socialInfoPojo or id gives the text "null"
        // instead of throwing.
        var reportID: String
        var reportType: String
        // For example, "LIKE_GUESS" gives the guess wording, guessId and "guessID". "LIKE_COMMENT"
        // and every other type report articleId under "articleID" and differ only in wording.
        when (item.msgType) {
            "LIKE_COMMENT" -> {
                favorTitle = ResUtils.getString(R.string.all_future_favor_comment)
                reportID = item.msgContent?.socialInfoPojo?.articleId.toString()
                reportType = "articleID"
            }
            "LIKE_GUESS" -> {
                favorTitle = ResUtils.getString(R.string.all_future_favor_guess)
                reportID = item.msgContent?.socialInfoPojo?.guessId.toString()
                reportType = "guessID"
            }
            else -> {
                favorTitle = ResUtils.getString(R.string.all_future_favor_post)
                reportID = item.msgContent?.socialInfoPojo?.articleId.toString()
                reportType = "articleID"
            }
        }

        // The red dot is shown only when msgStatus is 0.
        helper.setVisible(R.id.red_dot, item.msgStatus == 0)

        // Nothing in this block runs when userAvatarNamePojos is null, so the header and avatars
        // keep whatever they showed before.
        item.userAvatarNamePojos?.let { user ->
            (helper.getView<RoundAvatarView>(R.id.iv_pic)).bindData(user[0].avatar, user[0])

            (helper.getView<CommentTextViewHeader>(R.id.user_header)).run {
                // With more than one liker, the second avatar is shown, since passing true to
                // setGone shows a view here.
                if (user.size > 1) {
                    helper.setGone(R.id.iv_second_pic, true)
                    (helper.getView<RoundAvatarView>(R.id.iv_second_pic)).bindData(user[1].avatar, user[1])
                    // Joins all names with "、". For likers A, B and C this gives "A、B、C", and the
                    // total text is formatted with 3.
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(user[0].username)
                    for (i in 1 until user.size) {
                        stringBuilder.append("、").append(user[i].username)
                    }

                    setText(stringBuilder.toString(), ResUtils.getString(R.string.all_future_favor_total, user.size), favorTitle)

                } else {
                    helper.setGone(R.id.iv_second_pic, false)
                    setText(user[0].username, favorTitle)
                }

                // The name area and the avatar area report the same "userclick" action and open
                // the same liker link.
                setContentClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Report.addAction("notice", "userclick", KV("noticetype", item.msgType), KV(reportType, reportID))
                        SchemeHandler.getInstance().handleLink(formatLikeUserAction(item.userInfoAction, item.msgType), true, 22)
                    }
                })

                helper.setOnClickListener(R.id.pic_layout, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        Report.addAction("notice", "userclick", KV("noticetype", item.msgType), KV(reportType, reportID))
                        SchemeHandler.getInstance().handleLink(formatLikeUserAction(item.userInfoAction, item.msgType), true, 22)
                    }
                })


                // A click on the rest of the header opens noticeTitleUrl and sends no report.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        SchemeHandler.getInstance().handleLink(item.msgContent?.noticeTitleUrl, true, 22)
                    }
                })
            }
        }

        item.msgContent?.let { msgContent ->
            if (msgContent.ownComment == null) {    //只有你的评论才需要展示
                helper.setGone(R.id.comment_group, false)
            } else {
                helper.setGone(R.id.comment_group, true)
                helper.setOnClickListener(R.id.comment_group, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Report.addAction("notice", "commentclick", KV("noticetype", item.msgType), KV(reportType, reportID))
                        // The !! depends on the null check of ownComment made when the listener
                        // was attached.
                        SchemeHandler.getInstance().handleLink(msgContent.ownComment!!.commentUrl, true, 22)
                    }
                })
                helper.setOwnComment(mContext, msgContent.ownComment)
            }

            // The related content block is shown only when socialInfoPojo exists. Its click
            // listener below is attached either way.
            if (msgContent.socialInfoPojo == null) {
                helper.setGone(R.id.layout_channel, false)
            } else {
                helper.setGone(R.id.layout_channel, true)
                helper.setSocialInfo(msgContent.socialInfoPojo, mContext, msgContent.userMsgContentTypeEnum)
            }

            helper.setOnClickListener(R.id.layout_channel, object : View.OnClickListener {
                override fun onClick(v: View) {
                    Report.addAction("notice", "relevantclick", KV("noticetype", item.msgType), KV(reportType, reportID))
                    SchemeHandler.getInstance().handleLink(msgContent.contentUrl, true, 22)
                }
            })

        }

        // With no msgContent, both blocks are hidden so a reused view holder does not keep them
        // from an earlier item.
        if (item.msgContent == null) {
            helper.setGone(R.id.comment_group, false)
            helper.setGone(R.id.layout_channel, false)
        }
    }

    // Appends the like type to links that open the list of liking users
    private fun formatLikeUserAction(action: String, type: String): String {
        val uri: Uri? = Uri.parse(action)
        if ("/" + "likeUsersList" == uri?.path) {
            return "$action&type=$type"
        }
        return action
    }

    /**
     * Returns 2, the view type this provider stands for among the notice card types.
     */
    override fun viewType(): Int {
        return 2
    }
}

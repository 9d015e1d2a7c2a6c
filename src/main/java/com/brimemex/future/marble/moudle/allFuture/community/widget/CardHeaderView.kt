/*
 * A reusable header row that shows an avatar, a name, a subtitle line, a like counter and badges
 * for three kinds of data: community feed cards, comments and notification messages. Each bindData
 * overload loads the avatar through Glide with a default head icon as placeholder, then fills the
 * name and subtitle and sets the like counter's visibility. When the author object is non-null, it
 * ends by handing that object to parseCertification, which sets the official badge and the expert
 * icon. pageName is read only when a feed avatar is clicked, so it can be assigned before or after
 * binding.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.CertificationInfo
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.h5.getH5PageName
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeHelper
import com.brimemex.future.marble.moudle.allFuture.community.CommunityFeedFragment
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import kotlinx.android.synthetic.main.layout_card_header.view.*

class CardHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var item: CommunityFeedItem? = null
    var pageName: String? = null

    init {
        // Inflating with attach set to true makes the layout's views children of this view, which
        // the synthetic references such as iv_avatar and tv_role look up.
        inflate(R.layout.layout_card_header, true)
    }

    fun bindData(data: CommunityFeedItem) {
        this.item = data

        val authorInfo = data.authorInfo

        GlideApp.with(context)
            .load(authorInfo?.cover?.url)
            .placeholder(R.drawable.community_default_head_icon)
            .into(iv_avatar)
        // 头像跳转
        if (authorInfo?.action.isNullOrEmpty()) {
            // A bound view can be bound again with other data, so an author with no action must
            // drop the earlier listener, or a tap would open the previous author's link.
            iv_avatar.setOnClickListener(null)
        } else {
            iv_avatar.setOnClickListener {
                SchemeHandler.getInstance().handleLink(authorInfo?.action, true, 22)
                // The param key depends on the card's socialType, and its value is the feed id, so
                // one event name covers every card kind.
                Report.addAction(pageName, "headclick",
                    KV("authorID", authorInfo?.id.toString()),
                    KV(CommunityFeedFragment.getCardParamType(data.socialType), data.id.toString())
                )
            }
        }

        tv_role.text = authorInfo?.username
        icon_like.visibility = View.GONE
        iv_expert.visibility = View.GONE

        // The time is replyTime when present, else createTime. A non-empty intro such as "Coach"
        // gives the update_at text, then the time, then " · Coach"; an empty or null intro stops
        // after the time.
        if (authorInfo?.intro.isNullOrEmpty()) {
            tv_extra.text = "${ResUtils.getString(R.string.update_at)}${TimeHelper.communityFeedFormat(data.replyTime
                ?: data.createTime)}"
        } else {
            tv_extra.text = "${ResUtils.getString(R.string.update_at)}${TimeHelper.communityFeedFormat(data.replyTime
                ?: data.createTime)} · ${authorInfo?.intro}"
        }

        // Badges are touched only when authorInfo exists.
        authorInfo?.let {
            parseCertification(it)
        }
    }

    fun bindData(data: CommentItem) {
        GlideApp.with(context)
            .load(data.userInfo?.cover?.url)
            .placeholder(R.drawable.community_default_head_icon).into(iv_avatar)

        // 头像跳转
        if (data.userInfo?.action.isNullOrEmpty()) {
            iv_avatar.setOnClickListener(null)
        } else {
            iv_avatar.setOnClickListener {
                // userInfo is used without a null check here because this branch runs only when
                // userInfo?.action is non-empty, which needs a non-null userInfo.
                SchemeHandler.getInstance().handleLink(data.userInfo.action, true, 22)
                // Comment clicks go under the fixed page "comment", with the comment's H5 page
                // name as position.
                Report.addAction("comment",
                    "headclick",
                    KV("position", data.getH5PageName()),
                    KV("authorID", data.userInfo.id.toString()),
                    KV("commentID", data.id.toString()))
            }
        }

        tv_role.text = data.userInfo?.username
        tv_extra.text = TimeHelper.communityFeedFormat(data.createTime)
        // Only comments show the like counter; the feed and notification bindings hide it.
        icon_like.visibility = View.VISIBLE
        iv_expert.visibility = View.GONE
        // FBAC1F
        if (data.isLike) {
            // The thumb icon sits at the text's end (the third drawable slot), and its colour
            // matches the text: orange when liked, gray otherwise.
            icon_like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_comment_awesome_orange, 0)
            icon_like.setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
        } else {
            icon_like.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_comment_awesome_gray, 0)
            icon_like.setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
        }

        // Interpolation turns likeNum into plain digits, for example 12 becomes "12".
        icon_like.text = "${data.likeNum}"

        data.userInfo?.let {
            parseCertification(it)
        }
    }


    // The subtitle is the formatted time followed by a description picked from newsType.
    fun bindData(data: Tiding) {

        GlideApp.with(context).load(data.userAvatarName?.avatar).placeholder(R.drawable.community_default_head_icon).into(iv_avatar)

        tv_role.text = data.userAvatarName?.username
        icon_like.visibility = View.GONE

        // 根据消息类型拼接描述文字
        val desc = when (data.newsType) {
            "PUBLISH_EXPERT", "PUBLISH_CIRCLE", "PUBLISH_ACTIVITY" -> {
                // The three publish types share one branch, but only activity has its own string;
                // expert and circle both use the social text.
                if (data.newsType == "PUBLISH_ACTIVITY") {
                    ResUtils.getString(R.string.all_future_publish_activity)
                } else {
                    ResUtils.getString(R.string.all_future_publish_social)
                }
            }
            "COMMENT_EXPERT", "COMMENT_CIRCLE", "COMMENT_GUESS", "COMMENT_ACTIVITY" -> {
                // COMMENT_CIRCLE reaches the else arm and gets the social comment text.
                when (data.newsType) {
                    "COMMENT_EXPERT" -> ResUtils.getString(R.string.all_future_comment_expert)
                    "COMMENT_GUESS" -> ResUtils.getString(R.string.all_future_comment_guess)
                    "COMMENT_ACTIVITY" -> ResUtils.getString(R.string.all_future_comment_activity)
                    else -> ResUtils.getString(R.string.all_future_comment_social)
                }
            }
            "FOLLOWING_USER", "FOLLOWING_EXTRA" -> ResUtils.getString(R.string.all_future_apply_follow)
            "LIKE_CIRCLE" -> ResUtils.getString(R.string.all_future_like_social)
            "LIKE_EXPERT" -> ResUtils.getString(R.string.all_future_like_expert)
            "LIKE_ACTIVITY" -> ResUtils.getString(R.string.all_future_like_activity)
            "LIKE_GUESS" -> ResUtils.getString(R.string.all_future_like_guess)
            "USER_BET" -> ResUtils.getString(R.string.all_future_prediction_guess)
            else -> ""
        }
        // This binding uses TimeHelper.format rather than communityFeedFormat. An unknown newsType
        // gives an empty desc, so only the time shows.
        tv_extra.text = TimeHelper.format(data.createTime) + desc


        data.userAvatarName?.let {
            parseCertification(it)
        }
    }

    fun getLikeButton(): TextView {
        // Only the comment binding shows this view and sets its icon, colour and count; this class
        // sets no click listener on it.
        return icon_like
    }

    // Shows the badge for official users and hides it for non-official users.
    fun parseCertification(info: CertificationInfo) {
        // The ORGANIZATION type gets the blue badge, and any other officialType gets the orange
        // one.
        if (info.isOfficial) {
            icon_certification.visibility = View.VISIBLE
            icon_certification.setImageResource(if (info.officialType == "ORGANIZATION") R.drawable.future_my_v_big_blue else R.drawable.future_my_v_big_orange)
        } else {
            icon_certification.visibility = View.GONE
        }
        // The expert icon follows isTalent whether or not the user is official, and it replaces
        // the GONE that bindData set earlier.
        iv_expert.visibility = if (info.isTalent) View.VISIBLE else View.GONE
    }

}

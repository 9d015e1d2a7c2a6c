package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx

/**
 * All future H5 页面
 */
class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {

    private var useLocalHeader = false
    private var isAuditStatus = false
    private var topbarRightImage2: ImageView? = null
    private var inverseColor = false // 是否形成反差色
    private var topInset = 0

    private var isWhiteTitle = true
    var socialType: String = "activity"
    private var communityFeedItem: CommunityFeedItem? = null
    private var activityItem: FeedItemEx? = null

    lateinit var socialViewModel: SocialBehaviorViewModel
    lateinit var webFragment: AllFutureWebFragment
    lateinit var commentRequest: CommentRequest
    lateinit var normalComments: MutableList<CommentItem>
    private var normalCommentSubAdapter: NormalCommentAdapter? = null


    private fun whiteTitle() {
        // Already white: skip repainting. transTitle has no such guard, so it always repaints and
        // picks up a changed inverseColor.
        if (isWhiteTitle) return
        isWhiteTitle = true
        findViewById<TopbarLayout>(R.id.topbar).setBackgroundColor(0xFFFFFFFF.toInt())
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_left, ColorStateList.valueOf(0xFF000000.toInt()))
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_right, ColorStateList.valueOf(0xFF000000.toInt()))
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(0xFF000000.toInt())) }
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setTextColor(0xFF000000.toInt())
        WindowUtils.setLightStatus(window)
        findViewById<View>(R.id.header_shade).visibility = View.GONE
    }

    private fun transTitle() {
        isWhiteTitle = false
        findViewById<TopbarLayout>(R.id.topbar).setBackgroundColor(0x00000000.toInt())
        // Despite the name, this holds black when inverseColor is set, so icons and title contrast
        // with a light page behind a transparent bar.
        val white = if (inverseColor) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
        val color = ColorStateList.valueOf(white)
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_left, color)
        ImageViewCompat.setImageTintList(findViewById<TopbarLayout>(R.id.topbar).img_right, color)
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, color) }
        findViewById<TopbarLayout>(R.id.topbar).tv_mainTitle.setTextColor(white)
        WindowUtils.setDarkStatus(window)
        findViewById<View>(R.id.header_shade).visibility = View.VISIBLE
    }

    override fun showNetError() {
        findViewById<LinearLayout>(R.id.net_error).visibility = View.VISIBLE
        webFragment.webView?.visibility = View.GONE
    }

    override fun showBottomBar(data: JSONObject?) {

        if (data != null) {
            // Must run before transTitle below, which reads inverseColor. A missing "content"
            // object or flag yields false.
            inverseColor = data.getJSONObject("content")?.getBoolean("inverseColor") ?: false
        }

        if (socialType == "activity") {
            transTitle()
            // Both branches require data to be non-null with a "content" string that parses into
            // the target type, otherwise this throws.
            activityItem = JSON.parseObject(data!!.getString("content"), FeedItemEx::class.java)
            paymentVieModel.getProductInfo(activityItem!!.id)
        } else {
            communityFeedItem = JSON.parseObject(data!!.getString("content"), CommunityFeedItem::class.java)

            // In audit status the method returns here, so the bottom bar stays hidden and none of
            // the click listeners below are attached.
            if (isAuditStatus) {
                return
            } else {

                findViewById<ImageView>(R.id.bottom_icon_like).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_like_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_comment).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.remind_area).visibility = View.GONE
                // A zero or negative count shows empty text rather than "0". The like count
                // follows the same rule.
                findViewById<TextView>(R.id.tv_share_num).text = if (communityFeedItem!!.transmitNum <= 0) "" else communityFeedItem!!.transmitNum.toString()
                initLikeBar()
            }
        }

        findViewById<ConstraintLayout>(R.id.bottom_bar).visibility = View.VISIBLE

        findViewById<TextView>(R.id.btn_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showCommentDialog()

            }
        })
        findViewById<ImageView>(R.id.bottom_icon_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                commentBtnAction()
            }
        })
        findViewById<ImageView>(R.id.bottom_icon_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSharePanel()
            }
        })

    }


    private fun initRemindBar() {
        if (activityItem == null) return

        val item = activityItem ?: return

        showRemindBtn(item)
        findViewById<FrameLayout>(R.id.sale_single_btn_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A finished activity that is not year-long ignores taps. A year-long activity
                // always accepts them.
                if (!item.activityTime.isAccuracy("YEAR_LONG")) {
                    if (item.activityTime.endTimeMillis < System.currentTimeMillis()) {
                        return
                    }
                }
                if (item.isHasRemind) {
                    removeRemind(item)
                } else {
                    if (item.activityTime.isAccuracy("YEAR_LONG")) {
                        // Set before addSpecialRemind so the flag is already true when the special
                        // remind runs.
                        yearLong = true
                        addSpecialRemind(item)
                    } else {
                        addRemind(item)
                    }
                }
            }
        })
    }

    private var yearLong = false // 是否是长期活动


    private fun initLikeBar() {
        // Captured once. Each listener sees this object, and a later showBottomBar attaches a new
        // listener for the new item.
        var currentItem = communityFeedItem!!
        if (currentItem.isLike) {
            findViewById<ImageView>(R.id.bottom_icon_like).setImageResource(R.drawable.future_details_bottom_awesome_orange1)
            findViewById<TextView>(R.id.tv_like_num).setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
        } else {
            findViewById<ImageView>(R.id.bottom_icon_like).setImageResource(R.drawable.future_details_bottom_awesome_gray1)
            findViewById<TextView>(R.id.tv_like_num).setTextColor(ResUtils.getColor(R.color.color_333333))
        }
        findViewById<TextView>(R.id.tv_like_num).text = if (currentItem.likeNum <= 0) "" else currentItem.likeNum.toString()

        findViewById<ImageView>(R.id.bottom_icon_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps from a logged-out user are dropped with no feedback.
                if (!UserManager.getInstance().isLogin) {
                    return
                }

                if (currentItem.socialType == "expert") { // 专家
                    Report.addAction("expertdetail", "supportclick", KV("articleID", currentItem.id.toString()))
                } else if (currentItem.socialType == "circle") { // 领域
                    Report.addAction("circledetail", "supportclick", KV("articleID", currentItem.id.toString()), KV("circleID", CollectionUtils.list2String(currentItem.tags)), KV("location", "bottom"))
                } else if (currentItem.socialType == "guess") { // 竞猜
                    Report.addAction("guessdetailpage", "supportclick", KV("location", "bottom"), KV("guessID", communityFeedItem!!.id.toString()))
                }

                socialViewModel.like(currentItem, SocialBehaviorRequest().apply {
                    setAction("LIKE")
                    // The operation carries the like state from before the tap. The local flag is
                    // flipped only after the request is built.
                    setOperation(currentItem.isLike)
                    setSocialId(this@AllFutureH5ArticleActivity.socialId)
                    setSocialType(currentItem.socialType)
                    setUserId(UserManager.getInstance().userInfoNative.id)
                    setToUserId(currentItem.authorInfo.id)
                })
                currentItem.isLike = !currentItem.isLike
            }
        })

    }


    private fun insertComment(data: PostCommentResultData) {
        // A reply to a non-top-level comment, or any targeted comment in activity mode, takes the
        // reply path. Only top-level comments are inserted into the list here.
        if (data.target != null && (data.target!!.commentLevel != 0 || socialType == "activity")) {
            parseAddReplyCommentAction(data.target!!.id, data.result)
        } else {
            if (commentRequest.isDesc) {
                // Descending order puts the newest comment first, at index 0.
                normalComments.add(0, data.result)
                normalCommentSubAdapter!!.notifyItemRangeInserted(0, 1)
            } else {
                when {
                    // In ascending order the comment is appended only when every page is already
                    // loaded: fewer items than one page, or load-more turned off. Otherwise the
                    // list is left unchanged, but the count is still bumped below.
                    normalComments.size < commentRequest.count || !findViewById<CustomRefreshLayout>(R.id.refreshLayout).isEnableLoadMore -> {
                        normalComments.add(data.result)
                        normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - 1, 1)
                    }
                }
            }
            // The scroll target index shifts by one when the local header occupies a row. The
            // offset clears the 44dp top bar plus the status inset. For example, at density 3 with
            // topInset 72px the offset is -(132 + 72) = -204px.
            findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).scrollToTopPosition(if (useLocalHeader) 2 else 1, -ResUtils.dp2pxInOffset(44f) - topInset)
            // Only top-level inserts bump the count here. The reply path does not pass through
            // this line.
            updateCommentCount(false, 1)
        }
    }


}

/*
 * Shows the share, comment and like buttons of a community feed card with their counts, and routes
 * their clicks. bindData stores the item, sets each button's count and selected state, and
 * installs click handlers that first log the click through report. The share handler picks a
 * title, summary, image and fallback icon by socialType. If the first video has a cover it waits
 * for makeThumb to draw a play-marked thumbnail, otherwise it falls back to the author cover, and
 * in both cases the local show function opens the share sheet. The comment and like handlers only
 * call the outer callbacks.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.Loading
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.ShareListener
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia
import kotlinx.android.synthetic.main.layout_card_footer.view.*

/**
 * 卡片的底部UI
 */
class CardFooterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Read at click time and attached as the ShareAction callback only when non-null.
    var shareListener: ShareListener? = null

    /**
     * 喜欢事件
     */
    var likeClickListener: (() -> Unit)? = null

    /**
     * 评论事件
     */
    var commentClickListener: (() -> Unit)? = null

    // Used as the report page and as the "position" value in both click reports and the share
    // sheet.
    var pageName: String? = null

    init {
        // Attaching the layout to this view is what makes the synthetic bt_share, bt_comment and
        // bt_like references resolve.
        inflate(R.layout.layout_card_footer, true)
    }

    // Read by report, which only runs from click handlers that bindData installs after assigning
    // this, so it is set before any read.
    private lateinit var item: CommunityFeedItem

    // Each call replaces all three click listeners, so the handlers always capture the latest
    // data.
    fun bindData(data: CommunityFeedItem) {
        this.item = data
        // Share and comment are always reset to unselected, while like follows data.isLike.
        bt_share.isSelected = false
        bt_share.setNum(data.transmitNum,ResUtils.getString(R.string.share))
        bt_share.setOnClickListener {
            report("share")
            var title: String
            var summary: String
            var im: String?
            var thumb: Bitmap? = null
            // Stays 0 for "circle" items, so their fallback icon argument is 0.
            var defIcon = 0

            // A null type and an unknown type both end with the same toast and no share sheet.
            if (data.socialType == null) {
                AHToastUtils.showToast("错误的socialType，无法分享！")
                return@setOnClickListener
            }

            when (data.socialType) {
                "expert" -> {
                    // Falls back from title to summary to a string resource, for example an empty
                    // title with summary "X" gives "X".
                    title = data.title.ifIsNullOrEmpty(data.summary)
                            .ifIsNullOrEmpty(ResUtils.getString(R.string.all_future_predicate_future))
                    summary = data.summary.ifIsNullOrEmpty(ResUtils.getString(R.string.all_future_predicate_future))
                    im = data.images?.getOrNull(0)?.url
                    defIcon = R.drawable.all_future_expert_share_icon
                }
                "guess" -> {
                    title = data.title.ifIsNullOrEmpty(data.summary).ifIsNullOrEmpty(ResUtils.getString(R.string.all_future_circle_could_you_guess_it))
                    summary = data.summary.ifIsNullOrEmpty(ResUtils.getString(R.string.all_future_circle_could_you_guess_it))
                    im = data.images?.getOrNull(0)?.url
                    defIcon = R.drawable.all_future_guess_share_icon
                }
                "circle" -> {

                    // With an empty title the summary is always the generated author-and-circles
                    // text. With a title present the item's summary is kept unless it is empty.
                    // For example, an empty title and summary "Hi" give title "Hi" and the
                    // generated summary.
                    title = if (data.title.isNullOrEmpty()) {
                        if (data.summary.isNullOrEmpty()) {
                            summary = ResUtils.getString(R.string.all_future_circle_share_summary, data.authorInfo.username, StringUtils.list2String(data.circles?.map { it.name }))
                            ResUtils.getString(R.string.all_future_look_comment, data.authorInfo.username)
                        } else {
                            summary = ResUtils.getString(R.string.all_future_circle_share_summary, data.authorInfo.username, StringUtils.list2String(data.circles?.map { it.name }))
                            data.summary
                        }
                    } else {
                        summary = data.summary.ifIsNullOrEmpty(ResUtils.getString(R.string.all_future_circle_share_summary, data.authorInfo.username, StringUtils.list2String(data.circles?.map { it.name })))
                        data.title
                    }
                    im = data.images?.getOrNull(0)?.url
                }
                else -> {
                    AHToastUtils.showToast("错误的socialType，无法分享！")
                    return@setOnClickListener
                }
            }

            // Closes over the vars above, so it must run after thumb and im hold their final
            // values. It runs either at once or from the Glide callback.
            fun show() {
                val builder = ShareMedia.Builder(ShareMedia.TYPE.WEB).url(data.transmitAction)
                        .title(title).description(summary)
                val bitmap = thumb
                // Without a rendered bitmap the share thumbnail comes from the image URL, with
                // defIcon as the fallback.
                if (bitmap == null) {
                    builder.thumb(im, defIcon)
                } else {
                    builder.thumb(bitmap)
                }
                val media = builder.build()
                val action = ShareAction(media)
                shareListener?.let {
                    action.setCallBack(it)
                }
                FuncBuilder(context).addShareGroupBySocialType(action,"community_feed","committeesharetool","typeclick", KV("position",pageName)).open()

            }

            // 有视频封面时生成带播放标记的缩略图，否则回退到作者封面
            if (!data.videos?.getOrNull(0)?.thumb.isNullOrEmpty()) {
                // thumb is assigned before show runs, so the play-marked bitmap wins over the URL.
                makeThumb(data, ok = {
                    thumb = it
                    show()
                })
            } else {
                // An empty image URL is replaced by the author cover URL, or by an empty string
                // when there is none.
                im = im.ifIsNullOrEmpty(data.authorInfo?.cover?.url ?: "")
                show()
            }
        }
        bt_comment.isSelected = false
        bt_comment.setNum(data.commentNum,ResUtils.getString(R.string.comment_str))
        bt_comment.setOnClickListener {
            report("comment")
            commentClickListener?.invoke()
        }
        bt_like.setNum(data.likeNum,ResUtils.getString(R.string.like_str))
        bt_like.isSelected = data.isLike
        bt_like.setOnClickListener {
            report("support")
            likeClickListener?.invoke()
        }
    }

    // Calls ok only when the first video has a non-empty cover URL. Whichever Glide callback fires
    // calls ok once and closes the loading dialog.
    private fun makeThumb(data: CommunityFeedItem, ok: (Bitmap) -> Unit) {
        data.videos?.getOrNull(0)?.thumb?.let { thumb ->
            val loading = Loading()
            if (thumb.isNotEmpty()) {
                // Requires the hosting context to be a FutureSupportActivity, otherwise the cast
                // throws ClassCastException.
                loading.show(context as FutureSupportActivity,true)
                Glide.with(this).asBitmap().load(thumb).addListener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        // On failure it still produces a thumbnail: a black 148x148 square with
                        // the play mark.
                        val r = Bitmap.createBitmap(148, 148, Bitmap.Config.ARGB_8888)!!
                        val c = Canvas(r)
                        val p = Paint()
                        val mark = ResUtils.getBitmap(R.drawable.all_future_btn_play)!!
                        c.drawColor(Color.BLACK)
                        // The mark is scaled into an 80x80 square whose offset of 34 on each side
                        // centres it, since (148 - 80) / 2 = 34.
                        c.drawBitmap(mark, Rect(0, 0, mark.width, mark.height), Rect(34, 34, 114, 114), p)
                        ok(r)
                        loading.cancel()
                        // Returning true reports the failure as handled, so Glide passes it no
                        // further.
                        return true
                    }

                    // Both callbacks return true as well, so Glide does nothing further with the
                    // result.
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        val r = Bitmap.createBitmap(148, 148, Bitmap.Config.ARGB_8888)!!
                        val c = Canvas(r)
                        val p = Paint()
                        // The cover is drawn unscaled at the origin, and preload asks Glide for a
                        // 148x148 bitmap.
                        c.drawBitmap(resource, 0f, 0f, p)
                        val mark = ResUtils.getBitmap(R.drawable.all_future_btn_play)!!
                        c.drawBitmap(mark, Rect(0, 0, mark.width, mark.height), Rect(34, 34, 114, 114), p)
                        ok(r)
                        loading.cancel()
                        return true
                    }

                }).preload(148, 148)
            }
        }


    }

    private fun report(type: String) {
        // Sends pageName as both the page and the position, along with the click type and the
        // bound item's id.
        Report.addAction(pageName, "click", KV("position", pageName), KV("type", type), KV("ID", item.id.toString()))
    }
}

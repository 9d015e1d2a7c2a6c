/*
 * Extends the shared comment row with an inline list of loaded replies. On each bind with replies,
 * it builds a fresh SubCommentAdapter for the nested RecyclerView. Media taps go to an image
 * browser or a video player. Taps on reply text and on the footer go to nestedActionListener with
 * the parent comment. A footer appears only when more replies exist than were loaded.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.activity.MediaWatchActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.MediaInfo
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo

/**
 *
 * @des 全部跟帖
 */
open class NormalCommentAdapter(data: List<CommentItem>) : BaseCommentAdapter(R.layout.allfuture_item_comment, data) {

    /**
     * Set by the owner. While it is null, taps on reply text and on the footer do nothing.
     */
    var nestedActionListener: NestedActionListener? = null

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        super.convert(helper, item)
        // The standalone reply count is hidden on every bind; the nested list and its footer carry
        // the reply information instead.
        helper.setGone(R.id.comment_comment_count, false)

        if (!item.replyComments.isNullOrEmpty()) {
            helper.setGone(R.id.rv_comment_comment, true)

            val commentRecyclerView = helper.getView<RecyclerView>(R.id.rv_comment_comment)

            // A new layout manager and adapter are created per bind, so a recycled row never keeps
            // the previous comment's replies or footer.
            commentRecyclerView.layoutManager = LinearLayoutManager(commentRecyclerView.context)
            val adapter = SubCommentAdapter(R.layout.all_future_item_sub_comment, item.replyComments, item).apply {
                // If the tapped reply has images, the browser opens with each URL as ldUrl, and
                // only when the context is an Activity. Without images, a video opens the player
                // at index 0 as a single video item.
                mediaOnClick = {
                    val image = CommentHelper.getImage(it)
                    val browseImages = mutableListOf<BrowseImageInfo>()
                    if (!image.isNullOrEmpty()) {
                        image.forEach { imageObject ->
                            val media = BrowseImageInfo()
                            media.ldUrl = imageObject.url
                            browseImages.add(media)
                        }
                        (this@NormalCommentAdapter.mContext as? Activity)?.let {
                            BrowseImageBuilder.from(it).setData(browseImages).forceTransformIn(false).start()
                        }
                    } else {
                        val video = CommentHelper.getVideo(it)
                        if (video != null) {
                            MediaWatchActivity.actionStart(this@NormalCommentAdapter.mContext, 0, listOf(MediaInfo().apply {
                                type = "video"
                                this.video = video
                            }))
                        }
                    }
                }
                contentOnClick = {
                    nestedActionListener?.gotoDetail(item)
                }
            }

            commentRecyclerView.adapter = adapter
            // 回复未全部加载时显示“查看全部”底栏
            if (item.replyNum > item.replyComments.size) {
                // Reached when replyNum exceeds the loaded replies, for example 5 in total with 2
                // loaded. The footer text formats the total, and the footer is inflated without a
                // parent.
                val footerView = (LayoutInflater.from(commentRecyclerView.context).inflate(R.layout.all_future_item_sub_comment_footer, null))
                footerView.findViewById<TextView>(R.id.text).text = String.format(ResUtils.getString(R.string.all_future_check_comment_comment_count), item.replyNum)
                adapter.setFooterView(footerView)
                footerView.setOnClickListener {
                    nestedActionListener?.gotoDetail(item)

                }
            }

        } else {
            helper.setGone(R.id.rv_comment_comment, false)
        }

    }

}

/*
 * Renders community feed cards whose first video is portrait or square, as one delegate of a
 * delegating RecyclerView adapter. isForViewType picks the items and onCreateViewHolder wraps the
 * vertical-video layout in a VideoHolder. onBindViewHolder then either refreshes only the footer
 * for a payload rebind, or fills every part of the card and wires a click handler that records the
 * control view with VideoPlayManager before handing the VideoModel to onVideoClick.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardTagView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter.CardFooterView
import com.brimemex.future.marble.moudle.allFuture.community.widget.cardvideo.CardVerticalVideoPlayView
import com.brimemex.future.marble.moudle.video.manager.VideoModel
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView

class VerticalVideoAdapterDelegate : AdapterDelegate<List<ICommunityItem>>() {

    /**
     * Receives the tapped card's VideoModel after the control view has been recorded; while null,
     * a tap only records it.
     */
    var onVideoClick: ((VideoModel) -> Unit)? = null
    /**
     * Matches a CommunityFeedItem with at least one video whose first video is not wider than
     * tall: 720x1280 and 1080x1080 match here, while 1920x1080 goes to VideoAdapterDelegate.
     */
    override fun isForViewType(items: List<ICommunityItem>, position: Int): Boolean {
        return items[position].let {
            it is CommunityFeedItem && !it.videos.isNullOrEmpty()
                    && it.videos[0].width <= it.videos[0].height
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        // The anonymous subclass tells VideoHolder where this layout keeps its control view, so
        // code holding a VideoHolder can reach the player without knowing the layout.
        return object : VideoHolder(
            parent.inflate(R.layout.card_all_future_community_vertical_video, false)
        ) {
            override fun getVideoControlView(): VideoControlView =
                itemView.findViewById<CardVerticalVideoPlayView>(R.id.verticalVideoView).controlView
        }
    }

    override fun onBindViewHolder(
        items: List<ICommunityItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {

        // Both the cast and the later videos[0] depend on isForViewType having accepted this
        // position.
        val item = items[position] as CommunityFeedItem

        // Only a payload equal to 1 rebinds the footer and other payloads are skipped; the early
        // return leaves header, text, tags and player as they were last bound.
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it == 1) {
                    holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).run {
                        bindData(item)
                    }
                }
            }
            return
        }

        holder.itemView.findViewById<CardHeaderView>(R.id.cardHeaderView).run {
            bindData(item)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_title).visibleOrGone(!item.title.isNullOrEmpty())
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        holder.itemView.findViewById<CardContentView>(R.id.cardContentView)
            .visibleOrGone(!item.summary.isNullOrEmpty())
        holder.itemView.findViewById<CardContentView>(R.id.cardContentView).apply {
            text = item.summary ?: ""
        }
        holder.itemView.findViewById<CardTagView>(R.id.tagView)
            .visibleOrGone(!item.circles.isNullOrEmpty())
        holder.itemView.findViewById<CardTagView>(R.id.tagView).apply {
            setTags(item)
        }
        holder.itemView.findViewById<CardFooterView>(R.id.cardFooterView).run {
            bindData(item)
        }


        // 视频展示第一个
        var video = item.videos[0]

        // The key joins id and URL, so item 42 with URL u gets "42u", and one URL in two posts
        // yields two keys.
        val model = VideoModel(item.id.toString() + video.url, video.url, video.thumb)
        model.apply {
            height = video.height
            width = video.width
            duration = video.duration.toInt()
            title = ""
            coverUrl = video.thumb
        }

        holder.itemView.findViewById<CardVerticalVideoPlayView>(R.id.verticalVideoView).controlView.run {
            bindData(model)
        }
        // The history push runs first, so the control view is already recorded when onVideoClick
        // gets the model.
        holder.itemView.findViewById<CardVerticalVideoPlayView>(R.id.verticalVideoView).controlView.setOnClickListener {
            VideoPlayManager.getInstance()
                .pushVideoViewHistory(
                    holder.itemView.findViewById<CardVerticalVideoPlayView>(R.id.verticalVideoView).controlView, true
                )
            onVideoClick?.invoke(model)
        }

    }
}

/*
 * Plays each picked media item in its own cell by binding a control view to a play view and
 * feeding it a VideoModel. Models are cached in map by media id, so binding the same item again
 * reuses its model and keeps its playback state. onViewRecycled removes the entry for the holder's
 * last bound id, so the cache holds models only for cells that are currently bound.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import com.brimemex.future.marble.moudle.video.manager.VideoModel
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.perview_pick_media_item_layout.*

class PreviewPickMediaAdapter : RecyclerAdapter<PreviewPickMediaAdapter.PreviewPickMediaViewHolder>() {

    var allMediaList = mutableListOf<MediaBean>()

    class PreviewPickMediaViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        // Id of the item last bound to this holder, kept so that onViewRecycled knows which cached
        // model to drop.
        var mediaId: Int? = null

    }

    var map = mutableMapOf<Int, VideoModel>()

    override fun onBindViewHolder(holder: PreviewPickMediaViewHolder, position: Int) {
        val bean = allMediaList[position]
        holder.mediaId = bean.id

        holder.videoControlView.bindPlayView(holder.videoPlayView)
        // Tapping the control view registers it with the VideoPlayManager view history.
        holder.videoControlView.setOnClickListener {
            VideoPlayManager.getInstance().pushVideoViewHistory(holder.videoControlView, true)
        }

        // Reuse the cached model for this media so playback state survives rebinding
        var localModel = map[bean.id]
        if (localModel == null) {
            // For example, an item with id 7 and path /a.mp4 gives a model with id "7" and a
            // second string "local:/a.mp4". Its duration is narrowed from the item's duration with
            // toInt.
            localModel = VideoModel(true, bean.id.toString(), bean.path, "local:" + bean.path)
            localModel.duration = bean.duration.toInt()
            map[bean.id] = localModel
        }
        holder.videoControlView.bindData(localModel)
    }

    override fun onViewRecycled(holder: PreviewPickMediaViewHolder) {
        super.onViewRecycled(holder)
        holder.mediaId?.let { map.remove(it) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewPickMediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.perview_pick_media_item_layout, parent, false)
        return PreviewPickMediaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return allMediaList.size
    }
}

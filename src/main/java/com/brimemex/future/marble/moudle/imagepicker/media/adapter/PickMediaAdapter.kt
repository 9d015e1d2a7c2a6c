/*
 * Shows a four-column grid of media thumbnails, each with a cover loaded by Glide from the media
 * path and a formatted video duration. Callers swap in a new list with loadFirstData, which
 * redraws every cell. A tap passes the whole current list and the tapped position to itemClick.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.AHcommon.util.time.AHTimeUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pick_media_item_layout.*

class PickMediaAdapter : RecyclerAdapter<PickMediaAdapter.PickMediaHolder>() {

    var allMediaList = mutableListOf<MediaBean>()

    var itemClick: ((List<MediaBean>?, selectedPosition: Int) -> Unit)? = null

    class PickMediaHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Each holder sizes its cover once, at inflation: the screen width minus 6dp, split four
         * ways and truncated. For example, on a 1080px screen where 6dp is 18px, each cover is
         * (1080 - 18) / 4 = 265px square.
         */
        init {
            // Square cover, four per row
            val imgWidth = ((WindowUtils.getScreenWidth() - ResUtils.dp2px(6f)) / 4).toInt()
            im_cover.layoutParams.width = imgWidth
            im_cover.layoutParams.height = imgWidth

        }
    }

    override fun onBindViewHolder(holder: PickMediaHolder, position: Int) {

        val bean = allMediaList[position]
        if (bean != null) {

            GlideApp.with(holder.itemView.context).load(bean.path).into(holder.im_cover)

            holder.tv_video_duration.text = AHTimeUtils.getVideoDuration(bean.duration)
        }


        // The listener keeps the position from this bind, so it stays correct only until the list
        // changes and the cell is bound again.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(allMediaList, position)
        }
    }


    // Keeps the passed list itself, not a copy, so later changes to that list show up in the
    // adapter.
    fun loadFirstData(it: MutableList<MediaBean>) {
        allMediaList = it
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickMediaHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.pick_media_item_layout, parent, false)
        return PickMediaHolder(view)

    }

    override fun getItemCount(): Int {
        return allMediaList.size
    }
}

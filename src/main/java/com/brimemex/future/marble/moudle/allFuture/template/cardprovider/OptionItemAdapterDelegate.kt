/*
 * Shows recommendation tags in a RecyclerView as option tiles. Each tile shows the tag's cover,
 * its name and a check or add flag. Tapping a tile flips the tag's own isSelected and reports it
 * through itemClick. The tag whose name equals the "更多频道" literal is drawn as a fixed entry with
 * no flag, and tapping it opens ChooseFragment. Because isForViewType accepts every position, this
 * delegate renders every item in the list.
 */
package com.brimemex.future.marble.moudle.allFuture.template.cardprovider

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.home.choose.ChooseFragment
import kotlinx.android.synthetic.main.item_recommend_option.view.*

class OptionItemAdapterDelegate : AdapterDelegate<List<RecommendTag>>() {


    // Every cover load shares these options, so covers are never written to the disk cache and
    // appear without animation.
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
        .dontAnimate()



    // Receives the toggled tag and the position it was bound at. It runs after the flag icon has
    // already been updated.
    var itemClick: ((item: RecommendTag, position: Int) -> Unit)? = null
        private set


    override fun isForViewType(items: List<RecommendTag>, position: Int)= true



    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = BaseViewHolder(
        parent.inflate(R.layout.item_recommend_option, false)
    )

    override fun onBindViewHolder(
        items: List<RecommendTag>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {

        val item = items[position]
        if (item.name != "更多频道"){
            Glide.with(holder.itemView.context)
                .load(item.cover?.url)
                .apply(
                    requestOptions
                )
                .placeholder(R.drawable.future_general_avatar_channel)
                .into(holder.itemView.channel_image_view)

            holder.itemView.channel_text_view.text = item.name
            // Visibility is set on every bind because the special entry hides the flag, and a
            // recycled view may come from that branch.
            holder.itemView.icon_flag.visibility = View.VISIBLE
            updateFlag(holder, item)

            //点击切换选中状态并回调
            holder.itemView.setOnClickListener {
                // The selection state is stored on the tag object itself. It therefore survives
                // rebinds and is shared with anything else that holds the same list.
                item.isSelected = !item.isSelected
                updateFlag(holder,item)
                itemClick?.invoke(item,position)
            }
        }else{
            holder.itemView.channel_image_view.setImageDrawable(ResUtils.getDrawable(R.drawable.recommend_option_more))
            holder.itemView.channel_text_view.text = item.name
            holder.itemView.icon_flag.visibility = View.GONE
            holder.itemView.setOnClickListener {
                AllFutureManager.activity?.start(ChooseFragment.newInstance())
            }
        }
    }

    private fun updateFlag(holder: RecyclerView.ViewHolder, item: RecommendTag) {
        if (item.isSelected) {
            holder.itemView.icon_flag.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_option_item_check))
        } else {
            holder.itemView.icon_flag.setImageDrawable(ResUtils.getDrawable(R.drawable.all_future_option_item_add))
        }
    }
}

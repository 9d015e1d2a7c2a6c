/*
 * Lays out up to nine image thumbnails in a three-column grid, and opens an image browser over
 * every image when any one of them is tapped. bindData keeps the full list in mData but gives the
 * adapter only the first maxSize items. The single delegate binds each cell and reads mData both
 * to draw the overflow count and to feed the browser. Because binding reads mData, bindData must
 * store it before the adapter items are replaced.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapter.SimpleDelegationAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.dp2pxInSize
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo

class MultiImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var mData: List<ImageObject>? = null
    /**
     * Limit on the number of cells shown, which fills three rows of the three-column grid.
     */
    private val maxSize = 9

    private val delegate = object : AdapterDelegate<List<ImageObject>>() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return BaseViewHolder(parent.inflate(R.layout.item_all_future_rect_image_round_4dp))
        }

        override fun onBindViewHolder(items: List<ImageObject>, position: Int, holder: ViewHolder, payloads: List<Any>) {
            val image = items[position]
            GlideApp.with(holder.itemView.context)
                    .load(image.url)
                    .placeholder(R.color.color_F7F7F7)
                    .into(holder.itemView.findViewById<RoundImageView>(R.id.iv_image))
            // Only the last visible cell gets the hint, and only when more than maxSize images
            // exist. For example, with 12 images position 8 shows "+3", while with exactly 9
            // images no hint appears. mData is non-null here because bindData sets it before any
            // items reach the adapter.
            if (position == maxSize - 1 && mData!!.size > maxSize) {
                holder.itemView.findViewById<TextView>(R.id.more_hint).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.more_hint).text = "+${mData!!.size - maxSize}"
            } else {
                // The hint is hidden explicitly because a recycled holder may still show it from
                // an earlier bind.
                holder.itemView.findViewById<TextView>(R.id.more_hint).visibility = View.GONE

            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The browser receives every image in mData, including those past the grid, so
                    // paging can reach the hidden ones. This cast requires the view's context to
                    // be an Activity.
                    BrowseImageBuilder.from(context as Activity)
                            .forceTransformIn(true)
                            .forceTransformOut(true)
                            .setData(mData?.map {
                                BrowseImageInfo().apply {
                                    ldUrl = it.url
                                }
                            })
                            .setFirstPos(position)
                            .setImageView(holder.itemView.findViewById<RoundImageView>(R.id.iv_image))
                            .start()
                }
            })
        }

        // One delegate covers every position, so all cells share this layout.
        override fun isForViewType(items: List<ImageObject>, position: Int): Boolean {
            return true
        }
    }

    private val adapter = SimpleDelegationAdapter<List<ImageObject>>()

    init {
        layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // Adds 5dp of spacing between cells, converted to pixels for the current density.
        addItemDecoration(GridLayoutItemDecoration(context.dp2pxInSize(5f), false))
        adapter.addAdapterDelegate(delegate)
        setAdapter(adapter)
    }

    fun bindData(data: List<ImageObject>) {
        mData = data
        // Lists longer than maxSize are cut to their first nine for display only, while the full
        // list stays in mData.
        adapter.items = if (data.size > maxSize) data.subList(0, maxSize) else data
        // A full refresh is needed because the item list is replaced as a whole rather than
        // changed item by item.
        adapter.notifyDataSetChanged()
    }
}

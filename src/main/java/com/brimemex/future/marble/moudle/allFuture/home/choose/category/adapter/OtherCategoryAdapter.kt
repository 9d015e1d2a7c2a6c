/*
 * Binds channel cells, each with an icon, a name and an add button. Taps on the add button reach
 * the host through onItemAdd, and the isEditing flag is kept here for callers to set and read.
 */
package com.brimemex.future.marble.moudle.allFuture.home.choose.category.adapter

import android.widget.ImageView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class OtherCategoryAdapter(private val mlayoutResId: Int , data : ArrayList<GoldenPositionBean>)
    : BaseQuickAdapter<GoldenPositionBean, BaseViewHolder>(mlayoutResId, data){


    private var mIsEditing = false

    /**
     * Icons skip Glide's disk cache and show without a fade.
     */
    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()

    /**
     * Called with the row's item when its add icon is tapped; while it is null, taps do nothing.
     */
    var onItemAdd: ((GoldenPositionBean) -> Unit)? = null


    var isEditing: Boolean
        get() = mIsEditing
        set(isEditing) {
            mIsEditing = isEditing
        }

    /**
     * The width uses integer division, so a 1080 px screen gives 216 px per cell and a 1084 px
     * screen also gives 216.
     */
    override fun convert(holder: BaseViewHolder, item: GoldenPositionBean) {
        // Each item takes a fifth of the screen width
        ViewUtils.setWidth(holder.itemView , ResUtils.getScreenWidth() / 5)
        // AllFutureManager.activity must be set before any row binds, or the !! throws.
        Glide.with(AllFutureManager.activity!!).load(item.iconUrl).apply(requestOptions).placeholder(R.drawable.future_channel_loading).error(R.drawable.future_general_avatar_channel).into(holder.getView<ImageView>(R.id.channel_image_view))
        holder.setText(R.id.channel_text_view,item.name)
        // The listener is replaced on every bind, so a recycled view reports the item it now
        // shows.
        holder.getView<ImageView>(R.id.icon_add).setOnClickListener {
            onItemAdd?.invoke(item)
        }
    }



}

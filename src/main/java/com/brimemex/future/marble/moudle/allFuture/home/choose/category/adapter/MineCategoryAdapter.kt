package com.brimemex.future.marble.moudle.allFuture.home.choose.category.adapter

import android.widget.ImageView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

/**
 * Adapter for the user's own categories: icons that can be dragged into a new order and, while
 * editing, each show a delete button that hands its item to onItemDelete.
 */
class MineCategoryAdapter(private val mlayoutResId: Int, data: MutableList<GoldenPositionBean>)
    : BaseQuickAdapter<GoldenPositionBean, BaseViewHolder>(mlayoutResId, data), DraggableModule {

    private var onItemDelete: ((GoldenPositionBean) -> Unit)? = null

    var isEditing = false

    private val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()

    fun setOnItemDelete(onItemDelete: (GoldenPositionBean) -> Unit) {
        this.onItemDelete = onItemDelete
    }

    override fun convert(holder: BaseViewHolder, item: GoldenPositionBean) {
        // Each item takes a fifth of the screen width, as in OtherCategoryAdapter
        ViewUtils.setWidth(holder.itemView, ResUtils.getScreenWidth() / 5)
        Glide.with(AllFutureManager.activity!!).load(item.iconUrl).apply(requestOptions).placeholder(R.drawable.future_channel_loading).error(R.drawable.future_general_avatar_channel).into(holder.getView<ImageView>(R.id.channel_image_view))
        holder.setText(R.id.channel_text_view, item.name)
        holder.setGone(R.id.icon_delete, !isEditing)
        holder.getView<ImageView>(R.id.icon_delete).setOnClickListener {
            onItemDelete?.invoke(item)
        }
    }
}

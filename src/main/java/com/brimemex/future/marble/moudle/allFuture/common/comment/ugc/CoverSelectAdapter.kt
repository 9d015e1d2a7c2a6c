/*
 * Renders the cover picker as an expandable two-level list, with a header row (COVER_LIST_LEVEL_0)
 * for each group and image rows (COVER_LIST_LEVEL_1) beneath it. Tapping a header toggles its
 * children through the base adapter's collapse and expand. Tapping an image hands its ImageObject
 * to coverClickListener, which the owning screen assigns.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseMultiItemQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.entity.MultiItemEntity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverHeaderWrapper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverWrapper

class CoverSelectAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Registers a layout for each item type; convert branches on the same two constants.
     */
    init {
        addItemType(COVER_LIST_LEVEL_0, R.layout.all_future_item_cover_header)
        addItemType(COVER_LIST_LEVEL_1, R.layout.all_future_item_cover)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        item ?: return
        // This asserts that the holder is non-null, and a null holder throws here. After this line
        // the smart cast lets helper be used without further checks.
        helper!!
        when (item.itemType) {
            COVER_LIST_LEVEL_0 -> {
                (item as CoverHeaderWrapper).let {
                    helper.setText(R.id.header_title, it.title)
                    helper.setImageResource(
                        R.id.header_arrow,
                        if (it.isExpanded) R.drawable.future_general_up_gray
                        else R.drawable.future_general_down_gray
                    )
                    // isExpanded is read at click time rather than at bind time, so each tap
                    // follows the current state. The position is also taken at click time because
                    // rows shift when children are inserted or removed.
                    helper.itemView.setOnClickListener { _ ->
                        if (it.isExpanded) {
                            collapse(helper.absoluteAdapterPosition)
                            helper.setImageResource(
                                R.id.header_arrow,
                                R.drawable.future_general_up_gray
                            )
                        } else {
                            expand(helper.absoluteAdapterPosition)
                            helper.setImageResource(
                                R.id.header_arrow,
                                R.drawable.future_general_down_gray
                            )
                        }
                    }
                }
            }
            COVER_LIST_LEVEL_1 -> {
                (item as CoverWrapper).let {
                    helper.getView<ImageView>(R.id.cover).also { iv ->
                        (iv.layoutParams as ConstraintLayout.LayoutParams).also { params ->
                            if (it.image.width > it.image.height) {
                                params.dimensionRatio = "h,4:3"
                            } else {
                                params.dimensionRatio = "h,3:4"
                            }
                            // Reassigning layoutParams makes the view lay out again, so the new
                            // ratio also applies to recycled views.
                            iv.layoutParams = params
                        }
                        GlideApp.with(mContext).load(it.image.url).into(iv)

                    }
                    helper.itemView.setOnClickListener { _ ->
                        coverClickListener?.invoke(item.image)
                    }
                }
            }
        }
    }

    /**
     * Assigned by the hosting fragment; while it is null, taps on images do nothing.
     */
    var coverClickListener: ((ImageObject) -> Unit)? = null
}

/*
 * Binds golden-position entries into cells of two sizes. With more than ten items, the first five
 * positions get the large text and image and the rest get the small pair. With ten or fewer, every
 * cell is large. Each bind shows one pair and hides the other, then loads the icon into the chosen
 * image view with 20dp rounded corners and placeholder and error drawables. Large cells whose
 * positionType is BOARD also play a flash animation.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.bratelor.dls.marble.imageloader.glide.transformation.RoundCornersTransform
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

class GoldenPositionAdapter(data: List<GoldenPositionBean>) :
    BaseQuickAdapter<GoldenPositionBean, BaseViewHolder>(R.layout.layout_category_golden_position_item,
        data) {

    init {
        mData = data
    }

    override fun convert(helper: BaseViewHolder?, item: GoldenPositionBean?) {

        item?.run {

            // For example, 12 items give large cells at positions 0–4 and small ones at 5–11,
            // while 8 items give eight large cells.
            val isNormal: Boolean = if (mData.size > 10) {
                helper!!.absoluteAdapterPosition < 5
            } else {
                true
            }
            val textViewIds: Int
            val imageViews: ImageView
            if (isNormal) {
                textViewIds = R.id.category_text_view
                imageViews = helper!!.getView(R.id.category_image_view)
                // Shows the large pair and hides the small one, so only the large text and image are
                // visible in this row, whichever size the recycled row had.
                helper.setGone(R.id.category_text_view, true)
                helper.setGone(R.id.category_image_view, true)
                helper.setGone(R.id.category_text_view_small, false)
                helper.setGone(R.id.category_image_view_small, false)
                helper.getView<TextView>(R.id.category_text_view).apply {
                    // Bold appears only in the mixed layout of more than ten items, that is, on
                    // its five large cells. An all-large grid stays regular.
                    typeface = if (mData.size > 10) {
                        Typeface.DEFAULT_BOLD
                    } else {
                        Typeface.DEFAULT
                    }
                }

                //排行榜类型播放闪光动画
                if (positionType == "BOARD") {//排行榜
                    // The flash view is made visible and played only for BOARD entries, with
                    // repeatCount set to 3.
                    helper.getView<LottieAnimationView>(R.id.light_flash).run {
                        visibility = View.VISIBLE
                        playAnimation()
                        repeatCount = 3
                    }
                }
            } else {
                // Small cells get no animation, and their typeface is left as the layout gives it.
                textViewIds = R.id.category_text_view_small
                imageViews = helper!!.getView(R.id.category_image_view_small)
                helper.setGone(R.id.category_text_view_small, true)
                helper.setGone(R.id.category_image_view_small, true)
                helper.setGone(R.id.category_text_view, false)
                helper.setGone(R.id.category_image_view, false)
            }
            helper.setText(textViewIds, name)
            // A new transform is built on every bind, rounding all four corners by 20dp. Its
            // target is whichever image view the size branch picked.
            val transformation = RoundCornersTransform(mContext, ResUtils.dp2px(20f))
            transformation.setNeedCorner(true, true, true, true)
            GlideApp.with(mContext).load(iconUrl).transform(transformation)
                .placeholder(R.drawable.future_channel_loading)
                .error(R.drawable.future_general_avatar_channel).into(imageViews)
        }
    }
}

package com.gartanex.easeim.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.gartanex.easeim.R
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader

class ChatHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var boardColor = ResUtils.getColor(R.color.white)

    var boardWidth = 1.0f

    /**
     * urlList 图片列表
     * itemWidth 图片宽度
     * itemGap  图片间距
     */
    fun bindData(urlList: List<String>, itemWidth: Int = 0, itemGap: Int = 0) {
        // Clears earlier images so that rebinding replaces them instead of stacking.
        removeAllViews()
        // A single url fills the whole view with no border, and itemWidth and itemGap are ignored.
        // An empty list adds nothing.
        if (urlList.size == 1) {
            val imageView = SelectableRoundedImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                borderWidthDP = 0f
                isOval = true
            }
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(imageView, lp)
            ImageLoader.with(context)
                    .imageView(imageView)
                    .placeHolder(ResUtils.getDrawable(R.color.color_333333))
                    .url(urlList[0])
                    .load()
            return
        }
        // Each image is offset by index * itemGap. With itemWidth 40 and itemGap 28, three images
        // start at 0, 28 and 56 and overlap by 12 each, with later ones drawn on top.
        urlList.forEachIndexed { index, s ->
            val imageView = SelectableRoundedImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The border separates overlapping avatars.
                borderColor = boardColor
                borderWidthDP = boardWidth
                isOval = true
            }
            // With the default itemWidth of 0 the images have zero size.
            val lp = LayoutParams(itemWidth, itemWidth).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = index * itemGap
            }
            addView(imageView, lp)
            ImageLoader.with(context)
                    .imageView(imageView)
                    .placeHolder(ResUtils.getDrawable(R.color.color_333333))
                    .url(s)
                    .load()
        }
    }

    /**
     * Shows a local resource filling the view, replacing any url images.
     */
    fun bindData(resourceId: Int) {
        removeAllViews()
        val imageView = SelectableRoundedImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            borderWidthDP = 0f
            isOval = true
        }
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView, lp)
        imageView.setImageResource(resourceId)
    }
}

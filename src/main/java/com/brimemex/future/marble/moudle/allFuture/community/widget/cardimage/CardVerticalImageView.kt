/*
 * Displays a post's first image in iv_image of the vertical card layout, marks multi-image posts
 * with a count badge, and launches the image browser when the image is tapped. bindData draws on a
 * CommunityFeedItem's images, and bindSingleData on one URL with the badge hidden. Both reach the
 * browser through this view's context cast to Activity, and each bind swaps in a new click
 * listener.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.cardimage

import android.app.Activity
import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import kotlinx.android.synthetic.main.layout_card_vertical_image.view.*

class CardVerticalImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // This must run before binding, since the bind methods use the views this layout holds.
        inflate(R.layout.layout_card_vertical_image, true)
    }

    fun bindData(item: CommunityFeedItem) {
        // Index 0 is read, so an item with no images cannot be bound.
        GlideApp.with(context).load((item.images[0] as ImageObject).url)
            .placeholder(R.color.gray).into(iv_image)
        cl_img_num.visibleOrGone(item.images.size > 1)
        // With 4 images the badge is visible and shows "4". With one image it stays hidden.
        if (item.images.size > 1) {
            tv_img_num.text = item.images.size.toString()
        }

        iv_image.setOnClickListener {
            val imageList = ArrayList<BrowseImageInfo>()
            item.images.forEach {
                val browseImageInfo = BrowseImageInfo()
                browseImageInfo.setLDUrl(it.url)
                imageList.add(browseImageInfo)
            }
            // The browser opens at page 0, with forced enter and exit transitions from iv_image.
            BrowseImageBuilder.from(context as? Activity).forceTransformIn(true)
                .forceTransformOut(true).setData(imageList).setFirstPos(0).setImageView(iv_image)
                .start()
        }
    }

    fun bindSingleData(url: String) {
        GlideApp.with(context).load(url).placeholder(R.color.gray).into(iv_image)
        cl_img_num.visibleOrGone(false)

        iv_image.setOnClickListener {
            val imageList = ArrayList<BrowseImageInfo>()
            val browseImageInfo = BrowseImageInfo()
            browseImageInfo.setLDUrl(url)
            imageList.add(browseImageInfo)
            BrowseImageBuilder.from(context as? Activity).forceTransformIn(true)
                .forceTransformOut(true).setData(imageList).setFirstPos(0).setImageView(iv_image)
                .start()
        }
    }
}

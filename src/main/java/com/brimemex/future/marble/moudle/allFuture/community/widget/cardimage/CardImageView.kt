/*
 * Shows the first image of a feed post in iv_image, adds a count badge when the post has more than
 * one image, and opens the image browser on tap. bindData takes the images from a
 * CommunityFeedItem, while bindSingleData shows one URL with no badge. Each bind sets a new click
 * listener that replaces the last one, so a reused view opens the images from its latest bind.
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
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo
import kotlinx.android.synthetic.main.layout_card_image.view.*

class CardImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // The layout is inflated and attached here, so the synthetic views exist before any bind
        // call.
        inflate(R.layout.layout_card_image, true)
    }

    fun bindData(item: CommunityFeedItem) {
        // Index 0 is read, so the item needs at least one image.
        GlideApp.with(context).load((item.images[0] as ImageObject).url)
            .placeholder(R.color.gray).into(iv_image)
        // With 3 images the badge shows "3". With one image the badge is hidden and its text is
        // left as it was.
        cl_img_num.visibleOrGone(item.images.size > 1)
        if (item.images.size > 1) {
            tv_img_num.text = item.images.size.toString()
        }

        iv_image.setOnClickListener {
            val imageList = ArrayList<BrowseImageInfo>()
            // Every URL is added in list order, so the browser pages follow the post's image
            // order.
            item.images.forEach {
                val browseImageInfo = BrowseImageInfo()
                browseImageInfo.setLDUrl(it.url)
                imageList.add(browseImageInfo)
            }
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
            // This call takes its Activity from AllFutureManager rather than from this view's
            // context.
            BrowseImageBuilder.from(AllFutureManager.activity).forceTransformIn(true)
                .forceTransformOut(true).setData(imageList).setFirstPos(0).setImageView(iv_image)
                .start()
        }
    }
}

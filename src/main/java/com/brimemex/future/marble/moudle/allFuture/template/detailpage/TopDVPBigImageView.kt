/*
 * Full-width page view for one FeedMedia: a center-cropped image with a 60dp play button centered
 * on top. The constructor fixes the page height from the media's size. init() later loads the
 * picture and shows the button only for videos, so it must be called after construction, and
 * TopDVPBigImageItem does both in that order.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia
import com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager.DynamicHeightViewPagerItemInterface
import com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager.DynamicHeightViewPagerView
import me.jessyan.autosize.utils.ScreenUtils

@SuppressLint("ViewConstructor")
class TopDVPBigImageView(
    context: Context,
    private val media: FeedMedia,
    override val dynamicHeightViewPagerItemInterface: DynamicHeightViewPagerItemInterface
) : FrameLayout(context), DynamicHeightViewPagerView {

    private val imageView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    private val videoBtn: ImageView
    private var contentHeight: Int = 0


    init {
        videoBtn = ImageView(context).apply {
            setImageResource(R.drawable.all_future_btn_play)
        }
        val screenWidth = ScreenUtils.getScreenSize(context)[0]

        val originW = if (media.isVideo) media.video.width else media.image.width
        // A width under 300 is raised to 300, so a zero or missing width can never cause a
        // division by zero.
        val originWSafe = originW.coerceAtLeast(300)

        val originH = if (media.isVideo) media.video.height else media.image.height
        // The media aspect ratio scales the screen width using integer math, then the result is
        // clamped between the 310dp and 551.33dp sizes. For example, a 1080 screen and 1000x2000
        // media give 2160 before the upper clamp.
        contentHeight =
            (screenWidth * originH / originWSafe).coerceAtLeast(ResUtils.dp2pxInOffset(310f))
                .coerceAtMost(ResUtils.dp2pxInOffset(551.33f))

        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(
            videoBtn,
            LayoutParams(ResUtils.dp2pxInOffset(60f), ResUtils.dp2pxInOffset(60f), Gravity.CENTER)
        )
    }

    fun getOriginContentHeight(): Int = contentHeight
    fun getResizeView(): ImageView = imageView

    fun init() {
        // imageUrl is loaded for both images and videos, and the placeholder color shows until it
        // arrives.
        Glide.with(context).load(media.imageUrl)
            .placeholder(R.color.color_F7F7F7)
            .into(imageView)
        videoBtn.visibility = if (media.isVideo) VISIBLE else GONE
    }
}

/*
 * Fills a LinearLayout row with up to three image views, one for each picture, each loaded through
 * Glide and wired to open the picture browser over the full list. Each setImage call clears the
 * row and builds it again from the list it is given.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.dp2pxInSize
import com.brimemex.future.marble.moudle.browseImage.BrowseImageBuilder
import com.brimemex.future.marble.moudle.browseImage.bean.BrowseImageInfo

/**
 * A row of a comment's pictures (three at most); a tap opens the picture browser at that picture.
 */
class ImageViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Only the first three pictures get views: a list of five shows three.
     */
    private val maxSize = 3

    fun setImage(images: List<BrowseImageInfo>) {
        // Clearing first means a reused row never keeps views from its previous pictures.
        removeAllViews()
        // The same value serves as width and height, so each picture sits in a square cell.
        val size = context.dp2pxInSize(80f)
        images.take(maxSize).forEachIndexed { position, image ->
            val view = ImageView(context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            // Each view gets an end margin, the last one included.
            addView(view, LayoutParams(size, size).apply { marginEnd = context.dp2pxInSize(5f) })
            // The placeholder colour shows until the load finishes.
            GlideApp.with(context).load(image.ldUrl).placeholder(R.color.color_F7F7F7).into(view)
            // This throws unless the view's context is an Activity.
            view.setOnClickListener {
                // The browser gets the whole list, not only the three shown, and starts at this
                // view's index, so a tap on the second picture opens at position 1.
                BrowseImageBuilder.from(context as Activity)
                    .setData(images)
                    .setFirstPos(position)
                    .setImageView(view)
                    .start()
            }
        }
    }
}

/*
 * Shows a feed header made of a cover image and a title, inflated into this ConstraintLayout once
 * at construction. bindHeaderAutoHide is the only method. It hides the whole view when there is no
 * header, and otherwise makes the view visible and fills in both child views.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.Header
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate

class CommonFeedHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        inflate(R.layout.layout_feed_common_header, true)
    }

    fun bindHeaderAutoHide(header: Header?) {
        if (header == null) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // header.cover may be null, and in that case a null url is passed on to ImageLoader.
            ImageLoader.with(context).url(header.cover?.url)
                    .imageView(findViewById<SelectableRoundedImageView>(R.id.iv_header_avatar))
                    .load()
            findViewById<TextView>(R.id.tv_header_title).apply {
                text = header.itemTitle
            }
        }
    }
}

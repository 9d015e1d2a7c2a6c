/*
 * Wraps one FeedMedia as a page for a dynamic-height ViewPager and builds its TopDVPBigImageView
 * lazily. resizeView, originContentHeight and itemView all go through initItemView, so they share
 * one view instance until removeFromParent detaches it and drops the reference. After that, the
 * next getter builds a fresh view and loads it again.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedMedia
import com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager.ComplicatedDynamicHeightViewPagerItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager.DynamicHeightViewPagerItemInterface

class TopDVPBigImageItem(private val context: Context, private val media: FeedMedia) :
    ComplicatedDynamicHeightViewPagerItem {
    private var topDVPBigImageView: TopDVPBigImageView? = null

    private fun initItemView() {
        // The view is created only when none is held, and init() runs straight away so the image
        // load starts together with construction.
        if (topDVPBigImageView == null) {
            topDVPBigImageView =
                TopDVPBigImageView(context, media, this).apply { init() }
        }
    }

    override val resizeView: View
        get() {
            initItemView()
            return topDVPBigImageView!!.getResizeView()
        }
    override val originContentHeight: Int
        get() {
            initItemView()
            return topDVPBigImageView!!.getOriginContentHeight()
        }

    override fun onScaleChanged(scale: Float) {
    }

    val itemView: View
        get() {
            initItemView()
            return topDVPBigImageView!!
        }

    fun removeFromParent(parent: ViewGroup) {
        parent.removeView(topDVPBigImageView)
        // Clearing the reference lets the next getter rebuild the view instead of reusing one that
        // has been detached.
        topDVPBigImageView = null
    }
}

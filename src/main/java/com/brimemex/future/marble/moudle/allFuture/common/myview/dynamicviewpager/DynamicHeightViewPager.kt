package com.brimemex.future.marble.moudle.allFuture.common.myview.dynamicviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages are DynamicHeightViewPagerItemInterface items that resize themselves.
 */
class DynamicHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)

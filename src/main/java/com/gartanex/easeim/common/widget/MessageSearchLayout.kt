package com.gartanex.easeim.common.widget

import android.content.Context
import android.util.AttributeSet
import com.brimemex.future.marble.AHcommon.SearchLayout

/**
 * The search box of the IM screens: the app's search layout.
 */
class MessageSearchLayout(context: Context, attrs: AttributeSet?) : SearchLayout(context, attrs)

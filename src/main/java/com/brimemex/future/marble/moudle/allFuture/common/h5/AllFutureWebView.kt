package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.content.Context
import android.util.AttributeSet
import com.brimemex.future.marble.moudle.webview.ui.ProgressWebView

/**
 * The article's web view in its header layout; the page's bridge is installed on it.
 */
class AllFutureWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressWebView(context, attrs)

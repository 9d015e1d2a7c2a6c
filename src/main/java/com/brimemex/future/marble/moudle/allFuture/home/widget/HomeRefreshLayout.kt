/*
 * SmartRefreshLayout subclass that adds a public header setter and a refresh check based on the
 * current state.
 */
package com.brimemex.future.marble.moudle.allFuture.home.widget

import android.content.Context
import android.util.AttributeSet

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader

class HomeRefreshLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {
    fun setHeader(header: RefreshHeader) {
        setRefreshHeader(header)
    }

    fun isRefreshing(): Boolean {
        // isHeader holds for every header-side state, pulling included, not only Refreshing.
        return mState.isHeader
    }
}

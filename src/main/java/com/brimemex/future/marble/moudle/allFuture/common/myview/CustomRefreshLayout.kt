/*
 * A SmartRefreshLayout that uses CustomRefreshLoading as both its pull-down header and its pull-up
 * footer. Load-more is disabled while the content is shorter than the screen, and the footer
 * follows the content once no more data remains.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview

import android.content.Context
import android.util.AttributeSet

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CustomRefreshLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SmartRefreshLayout(context, attrs) {
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The header and footer are installed only when ApplicationManager returns a context.
        // Otherwise this method sets neither.
        ApplicationManager.getContext()?.run {
            setRefreshHeader(CustomRefreshLoading(context))
            setRefreshFooter(CustomRefreshLoading(context))
        }
        setEnableLoadMoreWhenContentNotFull(false) // 不满一屏时，是否可以上拉加载
        setEnableFooterFollowWhenNoMoreData(true)
    }

    /**
     * Clears the no-more-data state before finishing the refresh, so load-more can fire again.
     * Returns this so calls can be chained.
     */
    fun finishRefreshWithoutNoMoreData(success: Boolean): CustomRefreshLayout {
        setNoMoreData(false)
        super.finishRefresh(success)
        return this
    }

    fun isEnableLoadMore(): Boolean = mEnableLoadMore
}

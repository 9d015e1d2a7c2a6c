/*
 * SmartRefreshLayout preset that turns off load-more while the content does not fill the view and
 * lets the footer follow the content once no more data remains. It adds plain setters for the
 * header and footer.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader

class SearchRefreshLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
) : SmartRefreshLayout(context, attrs) {
    init {
        setEnableLoadMoreWhenContentNotFull(false)
        setEnableFooterFollowWhenNoMoreData(true)
    }

    fun setFooter(refreshFooter: RefreshFooter) {
        setRefreshFooter(refreshFooter)
    }

    fun setHeader(refreshHeader: RefreshHeader){
        setRefreshHeader(refreshHeader)
    }
}

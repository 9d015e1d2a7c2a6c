/*
 * Wraps SmartRefreshLayout with fixed defaults: load-more is off while the content does not fill
 * the view, and the footer follows the content once there is no more data. It also adds setters
 * for the header and footer, and direct access to the inherited state, footer-lock and
 * no-more-data fields.
 */
package com.brimemex.future.marble.moudle.allFuture.common.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.constant.RefreshState

class CommonRefreshLayout @JvmOverloads constructor(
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
    
    fun setRefreshState(state:RefreshState){
        // Assigns the inherited state field directly rather than going through a state-change
        // call.
        mState=state
    }

    fun loadMoreAndFooterUnlocked(){
        // Enters loading directly first, then clears the inherited footer lock flag.
        setStateDirectLoading(true)
        mFooterLocked = false
    }

    fun isNoMore():Boolean{
        return mFooterNoMoreData
    }
}

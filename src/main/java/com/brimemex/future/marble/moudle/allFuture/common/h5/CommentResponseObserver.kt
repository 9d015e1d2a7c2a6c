/*
 * Binds each comment page delivered by live data into the article activity. It hides the loading
 * indicator, stores the response, fills hot comments when present and makes sure a normal-comment
 * adapter sits in the activity's adapter group. It then initializes, refreshes or appends normal
 * comments depending on the paging cursor, and updates the refresh layout's load-more state.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import androidx.lifecycle.Observer

import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout

class CommentResponseObserver(private val activity: AllFutureH5ArticleActivity) : Observer<CommentResponse> {
    override fun onChanged(response: CommentResponse) {
        LoadingHelper.cancel()
        activity.commenData = response
        if (response!!.getHotComments() != null && !response.getHotComments().isNullOrEmpty()) {
            activity.initHotComments(response)
        }
        // An adapter is created on the first response and again whenever reQueryComments is set;
        // clearing the flag lets later pages reuse it, while each creation adds one more entry to
        // adapterGroup.
        if (!activity.isNormalCommentAdapterInitialized || activity.reQueryComments) {
            activity.normalCommentAdapter = RecyclerOneViewAdapter(activity.findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), R.layout.allfuture_comment_comments)
            activity.adapterGroup.add(activity.normalCommentAdapter as RecyclerAdapter<*>?)
            activity.reQueryComments = false
        }
        // A cursor of 0 marks the first page; any other value appends this page to the comments
        // already shown.
        if (activity.commentFromId == 0L) {
            if (activity.commentRequest.isNeedHotComment()) {
                activity.initNormalComments(response)
            } else {
                activity.refreshNormalComments(response)
            }
        } else {
            activity.onMoreComments(response.getComments())
        }
        if (response.isHasNext) {
            // Stores the cursor for the next request; when there is no next page, load-more is
            // switched off.
            activity.commentFromId = response.nextFromComment
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        } else {
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
        // Hand focus back to the web view shortly after the comments are bound
        if (!activity.useLocalHeader) {
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).postDelayed(Runnable {
                activity.webFragment.webView?.requestFocus()
            }, 200)
        }
    }
}

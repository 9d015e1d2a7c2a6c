/*
 * Applies each loaded page of comments to the detail activity. It stops the loading indicator,
 * stores the response, fills the hot list, makes sure a normal-comment adapter is in the adapter
 * group, and then either sets up the first page or appends more. It also sets the refresh layout's
 * load-more state from the paging cursor. When the header is the web one, it refocuses the WebView
 * afterwards.
 */
package com.brimemex.future.activity.detail

import androidx.lifecycle.Observer

import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout

class CommentResponseObserver constructor(val activity: H5DetailActivity) : Observer<CommentResponse> {

    override fun onChanged(response: CommentResponse) {
        LoadingHelper.cancel()
        activity.commenData = response
        if (!response.hotComments.isNullOrEmpty()) {
            activity.initHotComments(response)
        }
        // A new adapter is created on the first load or when reQueryComments requests a rebuild.
        // The flag is then cleared so that later pages reuse the adapter.
        if (activity.normalCommentAdapter == null || activity.reQueryComments) {
            activity.normalCommentAdapter = RecyclerOneViewAdapter(activity.findViewById<RecyclerViewForWebHorizontalScroll>(
                R.id.content_rec),
                R.layout.allfuture_comment_comments)
            activity.adapterGroup.add(activity.normalCommentAdapter)
            activity.reQueryComments = false
        }
        // A commentFromId of 0 marks a first page, whose setup depends on whether hot comments
        // were requested. Any other id means the page is appended.
        if (activity.commentFromId == 0L) {
            if (activity.commentRequest.isNeedHotComment) {
                activity.initNormalComments(response)
            } else {
                activity.refreshNormalComments(response)
            }
        } else {
            activity.onMoreComments(response.comments)
        }
        // nextFromComment becomes the cursor for the next page. Without a next page, load-more is
        // finished and then turned off.
        if (response.isHasNext) {
            activity.commentFromId = response.nextFromComment
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        } else {
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
        if (!activity.useLocalHeader) {
            // 使用H5的头部时,延迟重置webview的焦点
            activity.findViewById<CustomRefreshLayout>(R.id.refreshLayout).postDelayed(CommentFocusRunnable(this), 200)
        }
    }
}

/*
 * Click listener that opens an event item's board action link through SchemeHandler, passing true
 * and 22, the same arguments MerchantListAdapter uses for its leaderboard badge.
 */
package com.brimemex.future.activity.common.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler

internal class BoardLinkClickListener2(
    private val holder: BaseViewHolder,
    private val item: EventItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 打开排行榜链接
        SchemeHandler.getInstance()
            .handleLink(item.board.action, true, 22)


    }

}

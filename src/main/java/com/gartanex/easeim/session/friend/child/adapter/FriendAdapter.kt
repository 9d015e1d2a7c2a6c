/*
 * Binds each FriendWrapper row to the easeim_item_friend layout. It hands the row's name TextView
 * and ChatHeaderView to the wrapper, which fills both itself.
 */
package com.gartanex.easeim.session.friend.child.adapter

import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

class FriendAdapter(layoutResId: Int = R.layout.easeim_item_friend, data: List<FriendWrapper>) :
    BaseQuickAdapter<FriendWrapper, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: FriendWrapper?) {
        // When item is null, the safe call skips the whole statement, so the view lookup and its
        // !! are never evaluated.
        item?.setNickName(helper?.getView(R.id.tv_name)!!)
        item?.setHeadView(helper?.getView<ChatHeaderView>(R.id.iv_head)!!)
    }
}

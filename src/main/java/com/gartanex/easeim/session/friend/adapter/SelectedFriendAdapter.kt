/*
 * Binds each already-chosen FriendWrapper as an avatar-only row, letting the wrapper draw into the
 * ChatHeaderView; unlike SelectFriendAdapter, it sets no name or checkbox.
 */
package com.gartanex.easeim.session.friend.adapter

import androidx.annotation.LayoutRes
import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

/**
 * @desc   : 已选人 Adapter
 */
class SelectedFriendAdapter(@LayoutRes layoutResId: Int = R.layout.easeim_item_selected_friend,
                          data: MutableList<FriendWrapper>
) : BaseQuickAdapter<FriendWrapper, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: FriendWrapper?) {

        // A null item leaves the avatar view as it was last bound.
        item?.let {
            it.setHeadView(helper?.getView<ChatHeaderView>(R.id.iv_head)!!)
        }

    }
}

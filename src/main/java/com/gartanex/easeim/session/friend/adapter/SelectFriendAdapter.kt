/*
 * Binds each FriendWrapper row of the picker. The checkbox view's setGone call follows
 * isSelectMultiple, and its image follows the item's isSelect flag. The wrapper itself fills in
 * the name and avatar views.
 */
package com.gartanex.easeim.session.friend.adapter

import android.widget.TextView
import androidx.annotation.LayoutRes
import com.gartanex.easeim.R
import com.gartanex.easeim.common.widget.ChatHeaderView
import com.gartanex.easeim.session.friend.child.bean.FriendWrapper
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder

/**
 * @desc   : 选人 Adapter，单选，多选
 */
class SelectFriendAdapter(@LayoutRes layoutResId: Int = R.layout.easeim_item_select_friend,
                          data: MutableList<FriendWrapper>,
                          var isSelectMultiple: Boolean = false
) : BaseQuickAdapter<FriendWrapper, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: FriendWrapper?) {
        // isSelectMultiple is a var, so a change reaches only rows bound after it, once the
        // adapter is refreshed.
        val show = isSelectMultiple
        helper?.setGone(R.id.iv_checkbox, show)

        // A null item, or one whose isSelect is false, gets the unchecked image.
        helper?.setImageResource(
            R.id.iv_checkbox,
            if (item?.isSelect == true) R.drawable.easeim_icon_checked else R.drawable.easeim_icon_unchecked
        )

        item?.let {
            it.setNickName(helper?.getView<TextView>(R.id.tv_name)!!)
        }

        item?.let {
            it.setHeadView(helper?.getView<ChatHeaderView>(R.id.iv_head)!!)
        }

    }
}

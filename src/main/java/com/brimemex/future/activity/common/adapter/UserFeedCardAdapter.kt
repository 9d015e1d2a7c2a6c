/*
 * Feed card list built with cardHolder 1 that shows a header for a user above each card, based on
 * the userId it was given.
 */
package com.brimemex.future.activity.common.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.widget.CardUserHeader
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.beanhelper.checkTopActionUser

/**
 * 附加用户信息展示的活动列表
 */
class UserFeedCardAdapter(private val userId: Long, private val datas: List<EventItem>)  : FeedCardAdapter(
    1,
    datas){

    override fun parseUserHeader(holder: BaseViewHolder, item: EventItem) {
        // checkTopActionUser gives user info or null. With info, the header and top line are shown
        // and bound. Without it, both are gone, so a recycled row drops the old header.
        val userInfo = item.checkTopActionUser(userId)
        if (userInfo != null) {
            holder.setVisible(R.id.user_header, true)
            holder.setVisible(R.id.top_line, true)
            holder.getView<CardUserHeader>(R.id.user_header).bindUserData(userInfo)
        } else {
            holder.setGone(R.id.user_header, true)
            holder.setGone(R.id.top_line, true)
        }
    }
}

/*
 * Hook that lets a card holder refresh a feed item's time-dependent views in place, without a full
 * rebind.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import androidx.recyclerview.widget.RecyclerView

import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem

interface IUpdateTime {

    fun updateTime(holder: RecyclerView.ViewHolder, item: CommunityFeedItem)
}

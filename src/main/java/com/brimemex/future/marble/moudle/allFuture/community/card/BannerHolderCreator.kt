/*
 * Supplies the banner pager with a new BannerViewHolder each time it asks for a page holder.
 */
package com.brimemex.future.marble.moudle.allFuture.community.card

import com.brimemex.future.marble.moudle.allFuture.template.BannerViewHolder
import com.zhpan.bannerview.holder.HolderCreator

internal object BannerHolderCreator : HolderCreator<BannerViewHolder> {

    override fun createViewHolder(): BannerViewHolder {
        return BannerViewHolder()
    }
}

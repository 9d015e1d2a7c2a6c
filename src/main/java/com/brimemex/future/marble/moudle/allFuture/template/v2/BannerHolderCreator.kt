/*
 * Singleton HolderCreator that makes a new BannerViewHolder on every createViewHolder call the
 * banner pager makes.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.brimemex.future.marble.moudle.allFuture.template.BannerViewHolder
import com.zhpan.bannerview.holder.HolderCreator

internal object BannerHolderCreator :
    HolderCreator<BannerViewHolder> {

    override fun createViewHolder(): BannerViewHolder =
        BannerViewHolder()

}

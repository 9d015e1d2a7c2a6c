/*
 * Sends a tapped banner's action to SchemeHandler, picking the banner by the clicked page
 * position.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Banner
import com.brimemex.future.marble.moudle.webview.model.SchemeHandler
import com.zhpan.bannerview.BannerViewPager

internal class BannerPageClickListener(private val banners: List<Banner>) : BannerViewPager.OnPageClickListener {

    override fun onPageClick(position: Int) {
        // The position indexes the list captured at construction, so it must match the pager's
        // current data.
        SchemeHandler.getInstance().handleLink(banners[position].action, true, 22)
    }

}

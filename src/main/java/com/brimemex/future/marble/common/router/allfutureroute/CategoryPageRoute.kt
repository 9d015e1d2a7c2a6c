/*
 * Opens the category feed page for one category, forwarding the optional tab and filter tag ids
 * unchanged.
 */
package com.brimemex.future.marble.common.router.allfutureroute

import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.router.Route
import com.brimemex.future.marble.moudle.allFuture.template.v2.CategoryFeedPageActivity

/**
 * @Description: 单独打开某一个领域的页面
 */
class CategoryPageRoute(val categoryId: Long, val selectedTabTagId: Long?, val selectedFilterTagId: Long?) :
    Route {

    override fun start(starter: ActivityStarter) {
        CategoryFeedPageActivity
            .actionStart(starter.context, categoryId, selectedTabTagId, selectedFilterTagId)
    }

    /**
     * Empty here, because categoryId identifies the target page instead.
     */
    override val id: String = ""

}

/*
 * Describes one filter bar option, its FilterView, and its expand, full-screen and highlight
 * flags.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview.FilterView

/**
 *
 * id 标题  是否展开  是否全屏  下拉列表  是否高亮
 *
 */
data class OptionItem(
        var id: Int,
        var title: String,
        var isExpanded: Boolean,
        var isFullScreen: Boolean,
        var filterView: FilterView,
        var needHighlight: Boolean = false
) {

    /**
     * It is outside the constructor, so equals and copy ignore it, and copies start at true.
     */
    var canExpand: Boolean = true
}

/*
 * Receives a filter panel's outcome: the selected filter items or tags, each as a list, or a reset
 * or cancel signal. None of its methods has a default body.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter.FilterItem
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.TemplateTagFilterItem

interface FilterListener {

    /**
     * 箱级筛选的点击回调
     */
    fun onFilterItems(selectedItems: ArrayList<FilterItem>)

    /**
     * 标签的选择
     */
    fun onTagFilter(selectedTags: ArrayList<TemplateTagFilterItem>)

    /**
     * 重置
     */
    fun onReset()
    fun onCancel()
}

/*
 * Callback contract for a city picker: one call reports the chosen City, the other a dismissal.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.bean.City

interface CitySelectListener {
    /**
     * 国内和国外时间节点的city
     */
    fun onCitySelect(city: City)


    /**
     * 取消选项
     */
    fun onCityCancel()
}

/*
 * Callbacks for a host of H5 pages. Only `showNetError`, `showTitle` and `reQueryNativeData` must
 * be implemented. Every other callback defaults to doing nothing or returning null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.h5

import com.alibaba.fastjson.JSONObject

interface H5ActivityInterface {
    fun showNetError()
    fun showTitle(title: CharSequence?)
    fun getExtraInfo() :String?{return null}
    fun reQueryNativeData(id:Long)
    fun doInterestIn(id: Long,haveInterest:Boolean){

    }
    fun showSaleBottomBar(data: JSONObject?){}

    fun showBottomBar(data : JSONObject?){}
    fun notifyH5LoadFinish(){}

    fun doNav(title: String,lat:Double,lon:Double){}
}

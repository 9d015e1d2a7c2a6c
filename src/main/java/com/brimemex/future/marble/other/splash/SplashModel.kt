/*
 * Requests splash info for a given width and height from the splash service and hands the result
 * to the caller's dealer through the base model's subscribe.
 */
package com.brimemex.future.marble.other.splash

import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.net.NetAPIs
import com.brimemex.future.marble.other.splash.bean.SplashInfo

class SplashModel : MyBaseModel() {

    /**
     * w and h are passed unchanged as the query arguments.
     */
    fun loadSplashData(w: Int, h: Int, dealer: MyBaseModel.NetResultDealer<SplashInfo>) {
        subscribe(mRepositoryManager.obtainRetrofitService(NetAPIs.SplashInfoApiService::class.java)
                .query(w, h), dealer)
    }


}

/*
 * Network layer for celebrity data. Each method obtains a Retrofit service from the repository
 * manager and hands the request to the base model's subscribe, together with the caller's result
 * dealer. The followed list is unpaged, while the regional list and the search return PageObject
 * pages for the given page and size.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.model

import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs

class CelebrityModel : MyBaseModel() {

    fun getCelebrityFollowedList(dealer: MyBaseModel.NetResultDealer<List<Celebrity>>?) {
        val celebrityAPI = mRepositoryManager.obtainRetrofitService(NetAPIs.CelebrityAPI::class.java)
        subscribe(celebrityAPI.celebrityList, dealer)
    }

    fun getCelebrityList(page: Int, size: Int, regionName: String, dealer: MyBaseModel.NetResultDealer<PageObject<Celebrity>>) {
        // Unlike the other two calls, this list comes from the node API.
        val celebrityAPI = mRepositoryManager.obtainRetrofitService(NetAPIs.NodeAPI::class.java)
        subscribe(celebrityAPI.getArtistList(page, size, regionName), dealer)
    }

    fun searchCelebrityList(page: Int, size: Int, sugParam: String, dealer: MyBaseModel.NetResultDealer<PageObject<Celebrity>>){
        val celebrityAPI = mRepositoryManager.obtainRetrofitService(NetAPIs.CelebrityAPI::class.java)
        subscribe(celebrityAPI.searchCelebrityList(page, size, sugParam), dealer)
    }

}

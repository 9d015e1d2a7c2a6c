/*
 * Runs a paged event search. It packs the keyword and paging values into a JSON body, sends it to
 * the activity feed service and returns the response as a Result.
 */
package com.brimemex.future.activity.common.model

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.SearchEventItem

class SearchModel : SafeApiRequest() {
    suspend fun searchEvents(keywords: String?, page: Int, size: Int) : Result<PageObject<SearchEventItem>> = apiRequest {
        // For example, searchEvents("park", 1, 20) builds {"keyword": "park", "page": 1, "size":
        // 20}. The key is the singular "keyword", and a null keywords value is put in as it is.
        val json = JSONObject().also {
            it["keyword"] = keywords
            it["page"] = page
            it["size"] = size
        }
        RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java).searchEvents(json)
    }
}

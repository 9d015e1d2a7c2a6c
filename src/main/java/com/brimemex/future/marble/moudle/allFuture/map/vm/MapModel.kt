/*
 * Fetches the map calendar categories for a region through the NetApis Retrofit service, wrapping
 * the suspend call in apiRequest so callers get a Result instead of a raw Response.
 */
package com.brimemex.future.marble.moudle.allFuture.map.vm

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.map.vm.network.NetApis
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

class MapModel : SafeApiRequest(){

    suspend fun getCalendarAccuracy(regionId: Int) : Result<List<CategoryBean>>  {
        return apiRequest {
            // The service is obtained from RepositoryManager on every call rather than stored in a
            // field.
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getCalendarAccuracy(regionId)
        }
    }
}

/*
 * Queries one page of sites for a map id, which can be narrowed by business type, around a given
 * latitude and longitude. It returns the TagInfo entries as a Result.
 */
package com.brimemex.future.activity.common.model

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.activity.common.api.ActivityFeedApi
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.TagInfo

class SiteModel : SafeApiRequest() {
    suspend fun querySites(mapId: Long, businessType: String?, lat: Double, lon: Double, page: Int, size: Int): Result<PageObject<TagInfo>> {
        return apiRequest {
            // The service method takes page and size before lat and lon, unlike querySites, so the
            // arguments are reordered here.
            RepositoryManager.getInstance().obtainRetrofitService(ActivityFeedApi::class.java).getSitesByMapId(mapId, businessType, page, size, lat, lon)
        }
    }
}

/*
 * Exposes five tag network calls as suspend functions: tag info by id, recommended tags, paged
 * name suggestions, saving a new tag by name, and a tag's feed. Each call fetches the TagNetApis
 * Retrofit service from the RepositoryManager singleton at call time. It then runs the request
 * inside apiRequest inherited from SafeApiRequest, so all five share that wrapper's handling of
 * responses and failures. Callers must invoke them from a coroutine.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.common.tag.net.TagNetApis

class ChannelTagModel : SafeApiRequest() {

    suspend fun requestTagInfo(id: Long) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(TagNetApis::class.java)
            .getTagInfo(id)
    }

    /**
     * 获取推荐话题
     * */
    suspend fun requestRecommendTags(tagId: Long, more: Boolean) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(TagNetApis::class.java)
            .getRecommendTagInfos(tagId, more)
    }

    /**
     * 搜索话题
     * */
    suspend fun requestTagSug(page: Int, size: Int, name: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(TagNetApis::class.java)
            .getTagSug(page, size, name)
    }

    /**
     * 保存话题
     */
    suspend fun saveTag(name: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(TagNetApis::class.java)
            .saveTag(name)
    }
    /**
     * tag标签动态列表
     */
    suspend fun requestTagFeed(request: FeedRequest) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(TagNetApis::class.java)
            .getTagFeed(request)
    }
}

/*
 * Wraps the event-publishing network calls. Each suspend function gets the NetApis Retrofit
 * service from RepositoryManager inside the apiRequest block from BaseModel, which turns the call
 * into a Result. Three calls read data: paged event types, theme suggestions filtered by type and
 * title, and the saved publish parameters for one activity. The write calls build a JSONObject
 * body with fixed keys, or pass the EventSaveParam as given. No state is kept between calls.
 */
package com.brimemex.future.activity.publish

import com.alibaba.fastjson.JSONObject
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.activity.publish.bean.ThemeSugItem
import com.brimemex.future.marble.moudle.allFuture.common.model.BaseModel

class PublishModel : BaseModel(){

    suspend fun getEventTypeList(page: Int, size: Int): Result<PageObject<EventTypeItem>> {
        // Page and size go to the service as one map here, while getThemeSugList passes them as
        // separate arguments.
        val map = mapOf("page" to page, "size" to size)
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getEventTypeList(map)
        }
    }

    suspend fun getThemeSugList(page: Int, size: Int, themeType: String?, title: String?): Result<PageObject<ThemeSugItem>> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .getThemeSugList(page, size, themeType, title)
        }
    }

    suspend fun getPublishParam(activityId: Long): Result<EventSaveParam> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).getPublishParam(activityId)
        }
    }

    suspend fun manualGroupSuccess(id: Long): Result<Int> {
        return apiRequest {
            val param = JSONObject()
            param["id"] = id
            // groupStatus is always the literal GROUP_SUCCESS, so this call can only mark a group
            // as successful.
            param["groupStatus"] = "GROUP_SUCCESS"

            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).manualGroupSuccess(param)
        }
    }

    suspend fun modifyJoinNum(id: Long, male: Int, female: Int): Result<Int> {
        return apiRequest {
            val param = JSONObject()
            param["id"] = id
            // The offline registration counts are sent as given, with no range or sign check in
            // this method.
            param["registeredOfflineOfMen"] = male
            param["registeredOfflineOfWomen"] = female

            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).modifyJoinNum(param)
        }
    }

    suspend fun changeStatus(id: Long, status: String?): Result<Int> {
        return apiRequest {
            val param = JSONObject()
            param["id"] = id
            // The status string, even null, is put into the body without any check here.
            param["activeStatus"] = status

            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java).changeStatus(param)
        }
    }

    suspend fun publish(eventSaveParam: EventSaveParam?): Result<Int> {
        // A null eventSaveParam is handed to the service unchanged.
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetApis::class.java)
                .publish(eventSaveParam)
        }
    }

}

/*
 * Holds the celebrity screen's LiveData and turns CelebrityModel and NodeModel callbacks into
 * LiveData updates. The followed list moves pageStatus from loading to content or error. The paged
 * region list and the search share one result stream. Follow requests report back by list
 * position.
 */
package com.brimemex.future.marble.moudle.allFuture.celebrity.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brimemex.future.marble.moudle.allFuture.celebrity.bean.Celebrity
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.node.NodeModel

class CelebrityViewModel: ViewModel() {
    val celebrityList = MutableLiveData<List<Celebrity>>()
    /**
     * Carries the PAGE_STATUS_* constants below; only getCelebrityFollowedList sets it.
     */
    val pageStatus = MutableLiveData<Int>()
    private val model = CelebrityModel()
    /**
     * Filled by both getCelebrityList and searchCelebrity, so an observer sees whichever result
     * arrives last.
     */
    var celebrityLiveData = MutableLiveData<PageObject<Celebrity>>()
    /**
     * Receives the region name or search text of the failed request, not the error message.
     */
    var loadErrorLiveData = MutableLiveData<String>()
    var followLiveData = MutableLiveData<Int>()
    var followErrorLiveData = MutableLiveData<Int>()

    private val nodeModel = NodeModel()

    companion object{
        const val PAGE_STATUS_ERROR = 0
        const val PAGE_STATUS_EMPTY = 1
        const val PAGE_STATUS_CONTENT = 2
    const val PAGE_STATUS_LOADING = 3
    }

    fun getCelebrityFollowedList() {
        pageStatus.value = PAGE_STATUS_LOADING
        model.getCelebrityFollowedList(object :MyBaseModel.NetResultDealer<List<Celebrity>> {
            // Any successful response, even an empty or null list, sets CONTENT rather than EMPTY.
            override fun onSuccess(result: List<Celebrity>?) {
                pageStatus.value = PAGE_STATUS_CONTENT
                celebrityList.value = result
            }

            override fun onError(err: String?) {
                pageStatus.value = PAGE_STATUS_ERROR
            }

        })
    }

    fun getCelebrityList(page: Int, size: Int, regionName: String) {
        model.getCelebrityList(page, size, regionName, object : MyBaseModel.NetResultDealer<PageObject<Celebrity>> {
            override fun onSuccess(result: PageObject<Celebrity>?) {
               celebrityLiveData.value = result
            }

            override fun onError(err: String?) {
                loadErrorLiveData.value = regionName
            }

        })
    }

    fun searchCelebrity(page: Int, size: Int, sugParam: String){
        model.searchCelebrityList(page, size, sugParam, object :MyBaseModel.NetResultDealer<PageObject<Celebrity>> {
            override fun onSuccess(result: PageObject<Celebrity>?) {
                celebrityLiveData.value = result
            }

            override fun onError(err: String?) {
                loadErrorLiveData.value = sugParam
            }

        })
    }

    fun saveFollow(relationType: Int, toId: Long, commonTagId: Long, moduleId: Long, module: String,
    position: Int){
        // attentionType is fixed at 1 here; the other fields come from the caller.
        val saveUserFollowRequest = SaveUserFollowingRequest()
        saveUserFollowRequest.toId = toId
        saveUserFollowRequest.attentionType = 1
        saveUserFollowRequest.relationType = relationType
        saveUserFollowRequest.commonTagId = commonTagId
        saveUserFollowRequest.moduleId = moduleId
        saveUserFollowRequest.module = module
        // The position is echoed to followLiveData or followErrorLiveData so the caller can update
        // that row. For example, following at position 3 twice delivers 3 both times, because
        // setting a LiveData value notifies observers even when it is unchanged.
        nodeModel.followNode(saveUserFollowRequest, object : MyBaseModel.NetResultDealer<Void?> {
            override fun onSuccess(result: Void?) {
                followLiveData.value = position
            }

            override fun onError(err: String?) {
                followErrorLiveData.value = position
            }

        })

    }

}

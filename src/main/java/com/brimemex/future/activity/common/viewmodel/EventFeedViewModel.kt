/*
 * Loads event feeds, single events and hot boards by launching one coroutine per request in
 * viewModelScope, calling EventFeedModel and writing the outcome to LiveData. Each Result.Success
 * goes to the LiveData for its kind of data. Every Result.Error from all four requests writes its
 * responseMessage to the one shared eventFeedErrorLiveData, so an observer cannot tell which call
 * failed. getEventFeed and getPromotionEvents both publish to eventFeedLiveData, so whichever
 * finishes last sets the shown page.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.activity.common.bean.HotBoard
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.model.EventFeedModel
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.bean.LatLon
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import kotlinx.coroutines.launch

class EventFeedViewModel : ViewModel() {

    val model =
        EventFeedModel()

    /**
     * Assigned with value, not postValue, because the coroutines that set it run on the main
     * thread.
     */
    var eventFeedLiveData = MutableLiveData<PageObject<EventItem>>()
    var eventFeedErrorLiveData = MutableLiveData<String>()
    var singleEventLiveData = MutableLiveData<EventItem>()
    var eventBoardLiveData = MutableLiveData<HotBoard>()

    fun getEventFeed(
        feedParam: FeedRequest
    ) {
        viewModelScope.launch {
            when (val eventResult =
                model.getEventFeed(feedParam)) {
                is Result.Success -> {
                    eventFeedLiveData.value = eventResult.data
                }
                is Result.Error -> {
                    eventFeedErrorLiveData.value = eventResult.exception.responseMessage
                }
            }
        }
    }

    fun getPromotionEvents() {
        viewModelScope.launch {
            // Each coordinate falls back to 0.0 when no location has been published, so the
            // request is still sent, with the point 0,0.
            val location2 = LatLon(
                LocationManager.getInstance().locationLiveData.value?.latitude ?: 0.0,
                LocationManager.getInstance().locationLiveData.value?.longitude ?: 0.0
            )
            // Unlike getEventFeed, the caller passes nothing; the request holds only feed type
            // NORMAL and the current geo point.
            val feedRequestBuilder =
                FeedRequest.FeedRequestBuilder()
                    .setFeedType("NORMAL")
                    .setGeo(location2)
                    .build()
            when (
                val eventResult = model.getPromotionEventFeed(feedRequestBuilder)
            ) {
                is Result.Success -> {
                    eventFeedLiveData.value = eventResult.data
                }
                is Result.Error -> {
                    eventFeedErrorLiveData.value = eventResult.exception.responseMessage
                }
            }
        }
    }

    fun getSingleEvent(id: Long) {
        viewModelScope.launch {
            when (val eventResult =
                model.getSingleEvent(id)) {
                is Result.Success -> {
                    singleEventLiveData.value = eventResult.data
                }
                is Result.Error -> {
                    eventFeedErrorLiveData.value = eventResult.exception.responseMessage
                }
            }
        }
    }

    /**
     * The board is published to eventBoardLiveData, but errors share the feed error LiveData.
     */
    fun getHotBoard(categoryId: Long, regionId: Int) {
        viewModelScope.launch {
            when (val eventResult =
                model.getHotBoard(categoryId, regionId)) {
                is Result.Success -> {
                    eventBoardLiveData.value = eventResult.data
                }
                is Result.Error -> {
                    eventFeedErrorLiveData.value = eventResult.exception.responseMessage
                }
            }
        }
    }
}

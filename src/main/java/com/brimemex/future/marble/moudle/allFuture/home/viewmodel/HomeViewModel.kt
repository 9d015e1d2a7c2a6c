/*
 * Runs the home screen's network requests through HomeModel and CalendarModel and publishes each
 * outcome as LiveData for the UI to observe. Each request method except getCalendarInfo launches a
 * coroutine in viewModelScope and awaits a Result. On Success it writes the data into a matching
 * LiveData, and on Error it writes the exception's responseMessage into one of four error
 * LiveData. Besides the LiveData, the day-list calls share the prevDate and nextDate bounds, and
 * the channel calls share userChannelInfoV2Cache, which is also mirrored into AllFutureManager.
 * searchChannel keeps its coroutine in searchJob so that a newer call can cancel an older one.
 */
package com.brimemex.future.marble.moudle.allFuture.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.CalendarItem
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RecommendTag
import com.brimemex.future.marble.moudle.allFuture.common.constant.Constant
import com.brimemex.future.marble.moudle.allFuture.common.manager.AllFutureManager
import com.brimemex.future.marble.moudle.allFuture.common.model.CalendarModel
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel
import com.brimemex.future.marble.moudle.allFuture.home.choose.channeloption.channelsearch.bean.ChannelSearchResult
import com.brimemex.future.marble.moudle.allFuture.home.model.HomeModel
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelFeedBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.ChannelGroupBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.DayActivityBean
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.SaveFollowRequest
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequest
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequestItem
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelRequestV2
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.WeatherInfo
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.RecommendBanner
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val homeModel = HomeModel()
    private val calendarModel = CalendarModel()
    /**
     * The four error streams have different sources. _fetchError is fed only by getPrev,
     * _refreshError only by refresh and _weatherError only by getWeatherInfo. _loadError is fed by
     * every other method, getNext included, so an observer of _loadError alone will also see those
     * failures.
     */
    private val _loadError = MutableLiveData<String>()
    private val _fetchError = MutableLiveData<String>()
    private val _refreshError = MutableLiveData<String>()
    private val _weatherError = MutableLiveData<String>()

    val loadError: LiveData<String> = _loadError
    val fetchError: LiveData<String> = _fetchError
    val refreshError: LiveData<String> = _refreshError
    val weatherError: LiveData<String> = _weatherError
    private val _userChannelInfo = MutableLiveData<UserChannelInfo>()
    private val _saveSuccess = MutableLiveData<Void>()
    private val _weatherInfoList = MutableLiveData<List<WeatherInfo?>?>()
    /**
     * saveUserChannelInfo sets this to true on success, while saveUserChannelInfoV2 copies the
     * server's Boolean into it, so observers can receive false from the V2 path.
     */
    val saveSuccess = MutableLiveData<Boolean>()
    val userChannelInfo: LiveData<UserChannelInfo> = _userChannelInfo
    val weatherInfoList: LiveData<List<WeatherInfo?>?> = _weatherInfoList
    /**
     * Both bounds stay 0 until a day-list call succeeds. refresh sets both, getPrev moves only
     * prevDate and getNext moves only nextDate, so together they track the outer edges of the days
     * loaded so far.
     */
    var prevDate: Long = 0
    var nextDate: Long = 0
    val calendarLiveData = MutableLiveData<List<CalendarItem?>?>()
    /**
     * One LiveData per day-list call, so the UI can tell whether a result should replace the list,
     * go before it or go after it.
     */
    val wholeSceneRefreshLiveData = MutableLiveData<DayActivityBean?>()
    val wholeScenePrevLiveData = MutableLiveData<DayActivityBean?>()
    val wholeSceneNextLiveData = MutableLiveData<DayActivityBean?>()
    val channelGroupListLiveData = MutableLiveData<List<ChannelGroupBean>>()
    val channelFeedListLiveData = MutableLiveData<PageObject<ChannelFeedBean?>>()
    /**
     * getChannelFeedList writes here when isRefresh is true and to channelFeedListLiveData
     * otherwise; the two search LiveData below split the same way.
     */
    val refreshChannelFeedListLiveData = MutableLiveData<PageObject<ChannelFeedBean?>>()
    val channelSearchResultLiveData = MutableLiveData<ChannelSearchResult>()
    val refreshChannelSearchResultLiveData = MutableLiveData<ChannelSearchResult>()
    val recommendBannerLiveData = MutableLiveData<RecommendBanner?>()
    val userChannelInfoV2 = MutableLiveData<UserChannelInfoV2?>()
    /**
     * Holds the same object reference that is posted to userChannelInfoV2 and stored in
     * AllFutureManager. Changing its channel lists in saveUserChannelInfoV2 therefore also changes
     * the object seen through those two places. It stays null until getUserChannelInfoV2 or
     * getUserChannelInfoV3 succeeds.
     */
    var userChannelInfoV2Cache: UserChannelInfoV2? = null
    fun getUserChannelInfo() {
        LogUtils.d("dev", "getUserChannelInfo called")
        viewModelScope.launch {
            when (val result = homeModel.getUserChannelInfo()) {
                is Result.Success -> {
                    _userChannelInfo.value = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * If this and getUserChannelInfoV3 both run, whichever response arrives last overwrites the
     * LiveData, the cache and AllFutureManager.
     */
    fun getUserChannelInfoV2() {
        viewModelScope.launch {
            when (val result = homeModel.getUserChannelInfoV2()) {
                is Result.Success -> {
                    userChannelInfoV2.value = result.data
                    userChannelInfoV2Cache = result.data
                    AllFutureManager.userChannelInfoV2 = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Same handling as getUserChannelInfoV2; only the HomeModel request differs.
     */
    fun getUserChannelInfoV3() {
        viewModelScope.launch {
            when (val result = homeModel.getUserChannelInfoV3()) {
                is Result.Success -> {
                    userChannelInfoV2.value = result.data
                    userChannelInfoV2Cache = result.data
                    AllFutureManager.userChannelInfoV2 = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun saveUserChannelInfo(request: UserChannelRequest) {
        viewModelScope.launch {
            when (val result = homeModel.saveUserChannelInfo(request)) {
                is Result.Success -> {
                    _saveSuccess.value = result.data
                    saveSuccess.value = true
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Updates the cache before the request is sent, so readers see the new layout right away. The
     * cache is not restored if the save fails. The request carries only `my` as channels and
     * `canceled` as cancelChannels, so `other` is kept only locally. For example, my=[A,B],
     * other=[D], canceled=[C] sends channels=[A,B] and cancelChannels=[C].
     */
    fun saveUserChannelInfoV2(
        my: List<GoldenPositionBean>,
        other: List<GoldenPositionBean>,
        canceled: List<GoldenPositionBean>
    ) {
        // Skipped when no V2/V3 fetch has succeeded yet, so a save made before that point updates
        // the server but leaves nothing cached.
        if (userChannelInfoV2Cache != null) {
            userChannelInfoV2Cache!!.myChannels = my
            userChannelInfoV2Cache!!.otherChannels = other
            userChannelInfoV2Cache!!.cancelChannels = canceled
        }
        viewModelScope.launch {
            val request = UserChannelRequestV2()
            val cancelRequestItems = ArrayList<UserChannelRequestItem>()
            val requestItems = ArrayList<UserChannelRequestItem>()
            for (cannel in my) {
                val item = channelToRequestItem(cannel)
                requestItems.add(item)
            }
            for (cannel in canceled) {
                val item = channelToRequestItem(cannel)
                cancelRequestItems.add(item)
            }
            request.cancelChannels = cancelRequestItems
            request.channels = requestItems
            when (val result = homeModel.saveUserChannelInfoV2(request)) {
                is Result.Success -> {
                    saveSuccess.value = result.data
                    // Assigns the same three lists again after the server confirms, so the cache
                    // ends in the saved state even if it was replaced while the request was in
                    // flight.
                    if (userChannelInfoV2Cache != null) {
                        userChannelInfoV2Cache!!.myChannels = my
                        userChannelInfoV2Cache!!.otherChannels = other
                        userChannelInfoV2Cache!!.cancelChannels = canceled
                    }
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Copies only id, code and positionType; no other field of GoldenPositionBean reaches the
     * request.
     */
    private fun channelToRequestItem(bean: GoldenPositionBean): UserChannelRequestItem {
        val item = UserChannelRequestItem()
        item.id = bean.id
        item.code = bean.code
        item.positionType = bean.positionType
        return item
    }

    fun getWeatherInfo(cityId: Int) {
        viewModelScope.launch {
            when (val result = homeModel.getWeatherInfo(cityId)) {
                is Result.Success -> {
                    _weatherInfoList.value = result.data
                }
                is Result.Error -> {
                    _weatherError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Uses CalendarModel's callback interface instead of a coroutine. Results go out through
     * postValue, which may be called from any thread, so this does not depend on the thread the
     * callback runs on.
     */
    fun getCalendarInfo(year: Int) {
        calendarModel.getCalendarInfo(year, object :
            MyBaseModel.NetResultDealer<List<CalendarItem?>?> {
            override fun onSuccess(calendarInfo: List<CalendarItem?>?) {
                calendarLiveData.postValue(calendarInfo)
            }

            override fun onError(errorMsg: String) {
                _loadError.postValue(errorMsg)
            }
        })
    }

    /**
     * Fire-and-forget: the Success branch is empty, so the UI only hears about failures, through
     * loadError. isFollow selects the confirm or cancel relation type, and fromId is the current
     * user's id.
     */
    fun saveFollow(tag: RecommendTag, isFollow: Boolean) {
        val request = SaveFollowRequest()
        request.attentionType = tag.attentionType
        request.commonTagId = tag.commonTagId.toLong()
        request.fromId = UserManager.getInstance().userInfoNative.id
        request.module = tag.module
        request.moduleId = tag.moduleId.toInt()
        if (isFollow) {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        request.toId = tag.id
        viewModelScope.launch {
            when (val result = homeModel.saveFollow(request)) {
                is Result.Success -> {

                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Follows a recommendation by raw id. The same id is used as both commonTagId and toId, with
     * attentionType 0, module "NORMAL" and moduleId 0 as fixed values, unlike saveFollow, which
     * takes these from a RecommendTag.
     */
    fun saveFollowRecommend(id: Long, isFollow: Boolean) {
        val request = SaveFollowRequest()
        request.attentionType = 0
        request.commonTagId = id
        request.fromId = UserManager.getInstance().userInfoNative.id
        request.module = "NORMAL"
        request.moduleId = 0
        if (isFollow) {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CONFIRM_FOLLOW
        } else {
            request.relationType = Constant.CUSTOM_RELATION_TYPE_CANCEL_FOLLOW
        }
        request.toId = id
        viewModelScope.launch {
            when (val result = homeModel.saveFollow(request)) {
                is Result.Success -> {

                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Loads a day with the "tap" mode and resets the window. Both bounds are taken from the
     * response, so a refresh replaces any range built up by earlier getPrev or getNext calls.
     */
    fun refresh(date: Long, cityCode: Int, tagIds: String) {
        viewModelScope.launch {
            when (val result = homeModel.getListByDay(
                date,
                "tap",
                cityCode,
                tagIds
            )) {
                is Result.Success -> {
                    val data = result.data
                    // Stamps the requested date on the whole response and on every item, so each
                    // item records which day it was loaded for when the pages are later merged.
                    data.setCurrentDate(date)
                    for (responseBean in data.responseData) {
                        responseBean.currentDate = date
                    }
                    prevDate = data.preDate
                    nextDate = data.nextDate
                    wholeSceneRefreshLiveData.value = data
                }
                is Result.Error -> {
                    _refreshError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Extends the list toward earlier days with the "scroll" mode. Only prevDate moves. For
     * example, if refresh gave preDate=P1 and nextDate=N1, then getPrev(P1) returning preDate=P2
     * leaves prevDate=P2 and nextDate=N1.
     */
    fun getPrev(date: Long, cityCode: Int, tagIds: String) {
        viewModelScope.launch {
            when (val result = homeModel.getListByDay(
                date,
                "scroll",
                cityCode,
                tagIds
            )) {
                is Result.Success -> {
                    val data = result.data
                    data.setCurrentDate(date)
                    for (responseBean in data.responseData) {
                        responseBean.currentDate = date
                    }
                    prevDate = data.preDate
                    wholeScenePrevLiveData.value = data
                }
                is Result.Error -> {
                    _fetchError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Mirror of getPrev toward later days: only nextDate is updated from the response, and
     * prevDate keeps whatever refresh or getPrev last set.
     */
    fun getNext(date: Long, cityCode: Int, tagIds: String) {
        viewModelScope.launch {
            when (val result = homeModel.getListByDay(
                date,
                "scroll",
                cityCode,
                tagIds
            )) {
                is Result.Success -> {
                    val data = result.data
                    data.setCurrentDate(date)
                    for (responseBean in data.responseData) {
                        responseBean.currentDate = date
                    }
                    nextDate = data.nextDate
                    wholeSceneNextLiveData.value = data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getChannelGroupList() {
        viewModelScope.launch {
            when (val result = homeModel.getChannelGroupList()) {
                is Result.Success -> {
                    channelGroupListLiveData.value = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Pages through one group's feed. page and size go to HomeModel unchanged, and isRefresh
     * chooses which LiveData receives the page.
     */
    fun getChannelFeedList(
        groupId: Long,
        page: Int,
        size: Int,
        isRefresh: Boolean
    ) {
        viewModelScope.launch {
            when (val result =
                homeModel.getChannelFeedList(groupId, page, size)) {
                is Result.Success -> {
                    if (isRefresh) {
                        refreshChannelFeedListLiveData.value = result.data
                    } else {
                        channelFeedListLiveData.value = result.data
                    }
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }

            }
        }
    }

    /**
     * Holds the most recent search coroutine, so the next call can cancel it; null until the first
     * search.
     */
    private var searchJob: Job? = null
    fun searchChannel(name: String?, page: Int, size: Int, isRefresh: Boolean) {
        // debounce: drop the pending search and wait before querying
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Debounce example: with calls at 0 ms, 200 ms and 900 ms, the first is cancelled at
            // 200 ms while it is still waiting. The second then queries at 700 ms and the third at
            // 1400 ms. With rapid typing, only the last input is queried.
            delay(500)
            when (val result = homeModel.searchChannel(name, page, size)) {
                is Result.Success -> {
                    if (isRefresh) {
                        refreshChannelSearchResultLiveData.value = result.data
                    } else {
                        channelSearchResultLiveData.value = result.data
                    }
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * regionId is passed to HomeModel unchanged, and the banner may arrive as null because the
     * LiveData's type allows it.
     */
    fun queryRecommendBanner(regionId: Int) {
        viewModelScope.launch {
            when (val result = homeModel.queryRecommendBanner(regionId)) {
                is Result.Success -> {
                    recommendBannerLiveData.value = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }
}

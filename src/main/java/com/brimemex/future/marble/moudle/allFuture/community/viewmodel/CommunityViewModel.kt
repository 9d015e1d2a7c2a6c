/*
 * Loads the community feed for a screen and publishes it through LiveData, as either a whole
 * refreshed list or one further page. Each entry point builds a CommunityFeedRequest with one
 * shared builder before it launches on viewModelScope. A refresh sets every filter and asks for
 * page 1 with size 20, while paging sets only the page to currentPage + 1. A success stores the
 * returned PageObject and its page number, and a failure posts a message to loadError. The circle
 * and recommend refreshes also load hot circles alongside the feed and merge both into one list.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.community.data.CommunityModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CircleBanners
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityBanners
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedRequest
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.EmptyItem
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.ICommunityItem
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class CommunityViewModel : BaseViewModel() {
    internal val model = CommunityModel()
    /**
     * One builder serves every call. Paging calls only set the page on it, so they never set the
     * category, tags, banner flag, timestamp or region again.
     */
    private val requestBuilder = CommunityFeedRequest.RequestBuilder()

    /**
     * After a refresh this holds the full merged list. After a paging call it holds only the new
     * page's items, so observers must tell the two cases apart and append on their own.
     */
    private val dataList = MutableLiveData<List<ICommunityItem>>()

    fun getDataList(): MutableLiveData<List<ICommunityItem>> {
        return dataList
    }

    /**
     * This is the last page the server confirmed, because each success overwrites it with the
     * returned page. For example, after page 3 arrives the next paging call asks for page 4.
     */
    private var currentPage = 1
    fun getCurrentPage(): Int {
        return currentPage
    }

    fun setCurrentPage(currentPage: Int) {
        this.currentPage = currentPage
    }

    /**
     * This is replaced on every successful feed response. A failure leaves the previous page
     * object in place.
     */
    private var curPageObject: PageObject<CommunityFeedItem>? = null
    fun getCurPageObject(): PageObject<CommunityFeedItem>? {
        return curPageObject
    }

    fun setCurPageObject(curPageObject: PageObject<CommunityFeedItem>?) {
        this.curPageObject = curPageObject
    }

    /**
     * This receives the literal "load error" when both parallel refresh loads fail, or the
     * server's response message when a paging or plain request fails.
     */
    private val loadError = MutableLiveData<String>()
    fun getLoadError(): MutableLiveData<String> {
        return loadError
    }

    fun getCircleDataList(
        url: String,
        category: String?,
        tags: List<Long>?,
        showBanner: Boolean,
        timestamp: Long,
        refresh: Boolean,
        showHotCircles: Boolean,
        regionId: Int = 0
    ) {
        // Only a refresh passes regionId to the builder; the parameter defaults to 0 when omitted.
        val request = if (refresh) requestBuilder.setPage(1).setSize(20).setCategory(category).setTags(tags)
            .setShowBanner(showBanner).setTimestamp(timestamp).setRegionId(regionId).build()
        else requestBuilder.setPage(currentPage + 1).build()
        viewModelScope.launch {
            if (refresh) {
                val list = ArrayList<ICommunityItem>()
                // This starts true when hot circles are off. A feed failure alone then counts as a
                // total failure and reaches loadError.
                var hotError = !showHotCircles
                var feedError = false
                currentPage = 1
                // hot circles and the feed load in parallel; the scope waits for both
                coroutineScope {
                    if (showHotCircles) {
                        launch {
                            val result = model.getHotCircleList()
                            if (result is Result.Success) {
                                if (!result.data.isNullOrEmpty()) {
                                    val entranceData = CircleBanners()
                                    entranceData.setEntrances(result.data)
                                    // The entrance block is inserted at index 0, so it leads the
                                    // list even when the feed child has already added its items.
                                    list.add(0, entranceData)
                                }
                            } else if (result is Result.Error) {
                                hotError = true
                            }
                        }
                    }
                    launch {
                        val result: Result<PageObject<CommunityFeedItem>> = model.request(url, request)
                        if (result is Result.Success) {
                            curPageObject = result.data
                            // The page number is reset to 1 above and replaced here only when the
                            // feed succeeds.
                            currentPage = result.data.page
                            list.addAll(result.data.list)
                        } else if (result is Result.Error) {
                            feedError = true
                        }
                    }
                }
                // Data is published if either load succeeded. A hot-circle failure alone still
                // shows the feed, and a feed failure alone still shows the entrances.
                if (hotError && feedError) {
                    loadError.value = "load error"
                } else {
                    // This adds a placeholder when nothing was loaded or only the entrance block
                    // was. For example, entrances plus an empty feed give [CircleBanners,
                    // EmptyItem].
                    if (list.isNullOrEmpty() || list.size == 1 && list[0] is CircleBanners) {
                        list.add(EmptyItem())
                    }
                    dataList.value = list
                }
            } else {
                val result: Result<PageObject<CommunityFeedItem>> = model.request(url, request)
                if (result is Result.Success) {
                    curPageObject = result.data
                    currentPage = result.data.page
                    dataList.value = result.data.list
                } else if (result is Result.Error) {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * This works like getCircleDataList, but it sends no region, adds no EmptyItem, and merges
     * feed banners and identity-based hot circles into a single CommunityBanners at index 0.
     */
    fun getRecommendDataList(
        url: String,
        category: String?,
        tags: List<Long>?,
        showBanner: Boolean,
        timestamp: Long,
        refresh: Boolean,
        showHotCircles: Boolean = false
    ) {
        val request = if (refresh) requestBuilder.setPage(1).setSize(20).setCategory(category).setTags(tags)
            .setShowBanner(showBanner).setTimestamp(timestamp).build()
        else requestBuilder.setPage(currentPage + 1).build()
        viewModelScope.launch {
            if (refresh) {
                currentPage = 1
                val list = ArrayList<ICommunityItem>()
                var hotError = !showHotCircles
                var feedError = false
                // the feed and hot circles load in parallel; the scope waits for both
                coroutineScope {
                    launch {
                        val result: Result<PageObject<CommunityFeedItem>> = model.request(url, request)
                        if (result is Result.Success) {
                            val pageObject: PageObject<CommunityFeedItem> = result.data
                            val banners = pageObject.banners
                            if (!banners.isNullOrEmpty()) {
                                // Whichever child finishes first creates the CommunityBanners
                                // header, and the other fills its own part into that same object
                                // instead of adding a second header.
                                if (list.size > 0 && list[0] is CommunityBanners) {
                                    val communityBanners = list[0] as CommunityBanners
                                    communityBanners.setBanners(banners)
                                } else {
                                    val communityBanners = CommunityBanners()
                                    communityBanners.setBanners(banners)
                                    list.add(0, communityBanners)
                                }
                            }
                            curPageObject = pageObject
                            currentPage = pageObject.page
                            // Feed items always go after the header, because the header is only
                            // ever inserted at index 0.
                            list.addAll(pageObject.list)
                        } else if (result is Result.Error) {
                            feedError = true
                        }
                    }
                    if (showHotCircles) {
                        launch {
                            // The identity is read when this child runs, so it reflects the user
                            // at load time; a guest has none, which firstIdentity reads as PARENT.
                            val identity: String =
                                UserManager.getInstance().userInfoNative?.firstIdentity() ?: "PARENT"
                            val result = model.getHotCircleListByIdentity(identity)
                            if (result is Result.Success) {
                                if (!result.data.isNullOrEmpty()) {
                                    if (list.size > 0 && list[0] is CommunityBanners) {
                                        val entranceData = list[0] as CommunityBanners
                                        entranceData.setEntranceItems(result.data)
                                    } else {
                                        val entranceData = CommunityBanners()
                                        entranceData.setEntranceItems(result.data)
                                        list.add(0, entranceData)
                                    }
                                }
                            } else if (result is Result.Error) {
                                hotError = true
                            }
                        }
                    }
                }
                // With hot circles off, hotError is already true, so a feed failure reaches
                // loadError. Otherwise a possibly empty list is published, since no placeholder is
                // added here.
                if (hotError && feedError) {
                    loadError.value = "load error"
                } else {
                    dataList.value = list
                }
            } else {
                val result: Result<PageObject<CommunityFeedItem>> = model.request(url, request)
                if (result is Result.Success) {
                    curPageObject = result.data
                    currentPage = result.data.page
                    dataList.value = result.data.list
                } else if (result is Result.Error) {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * This is a feed-only load with no hot circles or banner merging, and its result is published
     * directly.
     */
    fun request(
        url: String,
        category: String?,
        tags: List<Long>?,
        showBanner: Boolean,
        timestamp: Long,
        refresh: Boolean
    ) {
        val request = if (refresh) {
            // Unlike the other two methods, this resets the page number synchronously, before the
            // coroutine starts.
            currentPage = 1
            requestBuilder.setPage(1).setSize(20).setCategory(category).setTags(tags)
                .setShowBanner(showBanner).setTimestamp(timestamp).build()
        } else requestBuilder.setPage(currentPage + 1).build()
        viewModelScope.launch {
            val result: Result<PageObject<CommunityFeedItem>> = model.request(url, request)
            if (result is Result.Success) {
                curPageObject = result.data
                currentPage = result.data.page
                dataList.value = result.data.list
            } else if (result is Result.Error) {
                loadError.value = result.exception.responseMessage
            }
        }
    }
}

/*
 * Runs paged searches through HomeSearchModel and manages search-history records, publishing
 * results and error messages through LiveData. A new search cancels any pending search or
 * load-more, waits 500 ms, then asks for page 1. loadMore asks for the page after curPage, which
 * every successful search response updates. Deleting and saving a record report only failures, to
 * the same loadError stream that search uses, while fetching records uses its own recordResult and
 * recordError.
 */
package com.brimemex.future.marble.moudle.allFuture.home.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.home.search.data.HomeSearchModel
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.DeleteRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.HistoryInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.RecordRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchInfo
import com.brimemex.future.marble.moudle.allFuture.home.search.data.bean.SearchRequest

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeSearchViewModel : ViewModel() {

    companion object {
        private const val PAGE_SIZE = 30
    }

    /**
     * Both jobs are kept so that search() can cancel any in-flight request before starting a new
     * query.
     */
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null

    private val searchModel = HomeSearchModel()

    private val _searchResult = MutableLiveData<SearchInfo>()
    private val _recordResult = MutableLiveData<HistoryInfo>()

    private val _loadError = MutableLiveData<String>()
    private val _recordError = MutableLiveData<String>()

    /**
     * The page number of the last successful response, which loadMore uses as its base.
     */
    private var curPage = 1

    val loadError: LiveData<String> = _loadError
    val recordError: LiveData<String> = _recordError

    val searchResult: LiveData<SearchInfo> = _searchResult
    val recordResult: LiveData<HistoryInfo> = _recordResult

    fun search(request: SearchRequest) {
        searchJob?.cancel()
        loadMoreJob?.cancel()
        // Debounce: a newer search cancels this one during the delay
        searchJob = viewModelScope.launch {
            delay(500)
            // A new query always restarts paging, whatever page the caller's request already
            // holds.
            request.page = 1
            request.size = PAGE_SIZE
            when (val result = searchModel.search(request)) {
                is Result.Success -> {
                    _searchResult.value = result.data
                    // curPage comes from the server's response rather than the request, so paging
                    // follows what was actually returned.
                    curPage = result.data.page
                }
                is Result.Error -> _loadError.value = result.exception.responseMessage
            }
        }
    }

    private fun doSearch(request: SearchRequest) {
        loadMoreJob = viewModelScope.launch {
            when (val result = searchModel.search(request)) {
                is Result.Success -> {
                    _searchResult.value = result.data
                    curPage = result.data.page
                }

                is Result.Error -> _loadError.value = result.exception.responseMessage
            }
        }
    }

    fun loadMore(request: SearchRequest) {
        // For example, if the last response reported page 2, this asks for page 3 with 30 items.
        request.page = curPage+1
        request.size = PAGE_SIZE
        doSearch(request)
    }


    fun deleteRecord(request: DeleteRequest) {
        viewModelScope.launch {
            val result = searchModel.deleteRecord(request)
            // A successful delete publishes nothing, and a failure shares loadError with search
            // failures.
            if (result is Result.Error) {
                _loadError.value = result.exception.responseMessage
            }
        }
    }

    fun saveRecord(request: SaveRequest) {
        viewModelScope.launch {
            val result = searchModel.saveRecord(request)
            if (result is Result.Error) {
                _loadError.value = result.exception.responseMessage
            }
        }
    }

    fun getRecord(request: RecordRequest) {
        viewModelScope.launch {
            // Record failures go to recordError, so the screen can handle them apart from search
            // errors.
            when (val result = searchModel.getRecord(request)) {
                is Result.Success -> _recordResult.value = result.data
                is Result.Error -> _recordError.value = result.exception.responseMessage
            }
        }
    }
}

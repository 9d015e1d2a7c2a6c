/*
 * Runs search requests and publishes the results and error messages as LiveData. search cancels
 * any earlier search or load-more job, waits 300 ms, and always fetches page 1. loadMore asks for
 * the page after the one stored in curResult. Both paths write curResult, so loadMore must follow
 * at least one successful search.
 */
package com.brimemex.future.marble.moudle.allFuture.common.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.search.data.SearchModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.SearchResult

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    companion object {
        private const val PAGE_SIZE = 20
    }


    /**
     * Set only on a successful response; reading it before then, as loadMore does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var curResult: SearchResult
    private val searchModel = SearchModel()
    private val _loadError = MutableLiveData<String>()
    val loadError: LiveData<String> = _loadError
    private var searchJob: Job? = null
    private var loadMoreJob: Job? = null
    private val _searchResult = MutableLiveData<SearchResult>()
    val searchResult: LiveData<SearchResult> = _searchResult

    fun search(tagId: Long, query: String) {
        // Cancelling loadMoreJob as well keeps an older query's next page from arriving after the
        // new query's results.
        searchJob?.cancel()
        loadMoreJob?.cancel()
        // debounce: a newer search cancels this one during the delay
        searchJob = viewModelScope.launch {
            delay(300)
            when (val result = searchModel.search(query, tagId, 1, PAGE_SIZE)) {
                is Result.Success -> {
                    // Keeps the paging state that loadMore uses to compute the next page number.
                    curResult = result.data.searchResultWithoutData
                    _searchResult.value = result.data
                }
                is Result.Error -> {
                    // An error leaves curResult and searchResult unchanged and only posts the
                    // response message.
                    _loadError.value = result.exception.responseMessage
                }
                }
            }
        }

    private fun doSearch(tagId: Long, query: String, page: Int, size: Int) {
        // This job is not stored in searchJob; a new search cancels it through loadMoreJob.
        // No delay is applied here.
        loadMoreJob = viewModelScope.launch {
            when (val result = searchModel.search(query, tagId, page, size)) {
                is Result.Success -> {
                    curResult = result.data.searchResultWithoutData
                    _searchResult.value = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun loadMore(tagId: Long, query: String) {
        // Example: if the last successful response reported page 3, this requests page 4 with 20
        // items.
        doSearch(tagId, query, curResult.page + 1, PAGE_SIZE)
    }
}

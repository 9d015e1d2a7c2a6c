/*
 * Exposes site lookups to the UI as LiveData; both methods run the same SiteModel request but post
 * successes to separate fields, while failures share one error field.
 */
package com.gartanex.easeim.session.location.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gartanex.easeim.session.location.bean.SiteRequest
import com.gartanex.easeim.session.location.bean.SiteResult
import com.gartanex.easeim.session.location.model.SiteModel
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class SiteViewModel : ViewModel() {

    private val siteModel = SiteModel()

    /**
     * Shared by getSites and searchSites, so this value alone does not tell which call failed.
     */
    val error = MutableLiveData<String>()
    val siteResult = MutableLiveData<SiteResult>()

    val siteSearchResult = MutableLiveData<SiteResult>()

    fun getSites(request: SiteRequest) {
        viewModelScope.launch {
            val result: Result<SiteResult> = siteModel.getSites(request)
            // A Result that is neither Success nor Error changes no LiveData.
            if (result is Result.Success) {
                // setValue is allowed here because viewModelScope resumes on the main thread.
                siteResult.value = result.data
            } else if (result is Result.Error) {
                error.value = result.exception.responseMessage
            }
        }
    }

    fun searchSites(request: SiteRequest) {
        viewModelScope.launch {
            val result: Result<SiteResult> = siteModel.getSites(request)
            if (result is Result.Success) {
                siteSearchResult.value = result.data
            } else if (result is Result.Error) {
                error.value = result.exception.responseMessage
            }
        }
    }
}

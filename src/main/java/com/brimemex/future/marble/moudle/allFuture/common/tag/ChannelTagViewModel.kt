/*
 * Wraps ChannelTagModel requests for tag details, recommended tags, tag creation and tag search in
 * viewModelScope coroutines. Each successful result goes to its own LiveData for the UI to
 * observe. Failures are dropped silently, except in saveTag, which signals through a separate
 * error LiveData. Search is debounced by keeping the last launched job and cancelling it before
 * starting another.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChannelTagViewModel : ViewModel() {
    /**
     * Built on first use, so no model exists until a request is made.
     */
    private val tagModel: ChannelTagModel by lazy { ChannelTagModel() }

    var recommendTagLiveData: MutableLiveData<List<TagInfo>> = MutableLiveData()
    var tagSugLiveData: MutableLiveData<PageObject<TagInfo>> = MutableLiveData()
    var tagInfoLiveData: MutableLiveData<TagInfo> = MutableLiveData()
    var tagSaveLiveData: MutableLiveData<Long> = MutableLiveData()
    /**
     * Set to 1 on any non-success save result; the value carries no detail about why saving
     * failed.
     */
    var tagSaveErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    fun getTagInfo(id: Long) {
        viewModelScope.launch {
            val result = tagModel.requestTagInfo(id)
            if (result is Result.Success) {
                tagInfoLiveData.value = result.data
            }
        }
    }

    fun getRecommendTags(tagId: Long, more: Boolean) {
        viewModelScope.launch {
            val result = tagModel.requestRecommendTags(tagId, more)
            if (result is Result.Success) {
                recommendTagLiveData.value = result.data
            }
        }
    }

    fun saveTag(name: String) {
        viewModelScope.launch {
            val result = tagModel.saveTag(name)
            if (result is Result.Success) {
                tagSaveLiveData.value = result.data
            } else {
                tagSaveErrorLiveData.value = 1
            }
        }
    }

    /**
     * Holds the most recent search coroutine so getTagSug can cancel it; it is null until the
     * first search.
     */
    var searchJob: Job? = null

    fun getTagSug(keyword: String) {
        searchJob?.cancel()
        // Debounce: a new keyword cancels the pending search before it runs
        searchJob = viewModelScope.launch {
            // Example: typing "a" and then "ab" 200 ms later cancels the "a" job while it waits
            // here, so only "ab" is requested, 500 ms after its own call.
            delay(500)
            val result = tagModel.requestTagSug(1, 50, keyword)
            if (result is Result.Success) {
                tagSugLiveData.value = result.data
            }
        }
    }


}

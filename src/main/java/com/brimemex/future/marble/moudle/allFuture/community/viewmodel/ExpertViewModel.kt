/*
 * Loads expert categories inside the view model's coroutine scope and publishes a successful list
 * to observers through categoryList.
 */
package com.brimemex.future.marble.moudle.allFuture.community.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

class ExpertViewModel : ViewModel() {
    private val model = ExpertModel()
    val categoryList = MutableLiveData<List<String>>()

    fun getExpertCategory() {
        // viewModelScope cancels this request when the ViewModel is cleared and runs on the main
        // dispatcher, so setting value directly is allowed.
        viewModelScope.launch {
            // On Result.Error nothing is posted, so observers keep the previous list or stay
            // empty.
            when (val data = model.getExpertCategory()) {
                is Result.Success -> categoryList.value = data.data
                is Result.Error -> {
                }
            }
        }
    }
}

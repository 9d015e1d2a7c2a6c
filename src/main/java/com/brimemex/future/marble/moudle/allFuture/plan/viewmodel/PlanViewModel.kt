/*
 * Fetches hobby options for a gender and identity on the view model's coroutine scope. It then
 * publishes either the returned option data or the error's response message through LiveData for
 * observers.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.plan.model.PlanModel
import com.brimemex.future.marble.moudle.allFuture.plan.model.bean.OptionResult

import kotlinx.coroutines.launch

class PlanViewModel : ViewModel() {

    private val planModel = PlanModel()

    private val _loadError = MutableLiveData<String>()

    val optionResult = MutableLiveData<OptionResult>()

    /**
     * 加载错误消息
     */
    val loadError: LiveData<String> = _loadError


    fun getHobbyOption(gender: String, identity: String) {
        viewModelScope.launch {
            // Only the Success and Error outcomes are handled, and each one updates just one of
            // the two LiveData fields while the other keeps its last value.
            when (val result = planModel.getHobbyOption(gender = gender, identity = identity)) {
                is Result.Success -> {
                    // viewModelScope runs on the main dispatcher, so assigning value directly is
                    // allowed here.
                    optionResult.value = result.data
                }
                is Result.Error -> {
                    _loadError.value = result.exception.responseMessage
                }
            }
        }
    }
}

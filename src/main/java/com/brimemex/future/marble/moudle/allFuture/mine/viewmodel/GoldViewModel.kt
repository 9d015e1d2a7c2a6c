/*
 * Runs gold-coin, task and subscription requests for the UI and publishes each outcome through
 * LiveData. Every public method launches a coroutine in viewModelScope, awaits a Result from
 * MineModel or WeixinModel, and writes the data into that operation's own LiveData. Failures post
 * only the exception's responseMessage, to loadError for four methods and to goldExchangeLoadError
 * for the change-record query, so observers can tell those failures apart. Calls are independent
 * and may run in any order, and pending requests are cancelled when the ViewModel is cleared.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.common.mvvm.EventLiveData
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.WeixinModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.GoldChangeDetail
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserSubmitAction
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserTask
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserTaskReward

import kotlinx.coroutines.launch

class GoldViewModel : ViewModel() {

    private val mineModel = MineModel()
    private val weixinModel = WeixinModel()
    /**
     * Holds one page of records whose items may be null, and each response replaces the previous
     * page.
     */
    val goldExchangeDetail = MutableLiveData<PageObject<GoldChangeDetail?>>()
    val userSubmitAction = MutableLiveData<UserSubmitAction>()
    val userTask = MutableLiveData<UserTask>()
    val userTaskReward = MutableLiveData<UserTaskReward>()
    val loadError = MutableLiveData<String>()
    val goldExchangeLoadError = MutableLiveData<String>()
    /**
     * Typed Void, so the emitted value carries no data and observers react to the emission itself.
     */
    val subscribeSuccess = EventLiveData<Void>()


    fun signIn(type: Int) {
        viewModelScope.launch {
            var result = mineModel.signIn(type)
            // Assigning .value directly is allowed here because viewModelScope runs on the main
            // dispatcher.
            when (result) {
                is Result.Success -> {
                    userSubmitAction.value = result.data
                }

                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * Page and size are forwarded unchanged, and the observer must merge pages if it needs a
     * running list.
     */
    fun getChangeRecord(page:Int,size:Int){
        viewModelScope.launch {
            var result = mineModel.getChangeRecord(page,size)
            when (result) {
                is Result.Success -> {
                    goldExchangeDetail.value = result.data
                }

                is Result.Error -> {
                    // Routed apart from loadError, so a record-list failure is not reported on the
                    // shared error channel.
                    goldExchangeLoadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getTaskList(){
        viewModelScope.launch {
            var result = mineModel.getTaskList()
            when (result) {
                is Result.Success -> {
                    userTask.value = result.data
                }

                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun takeReward(id:Int){
        viewModelScope.launch {
            // The id is passed as given, and the reward result replaces any earlier one.
            var result = mineModel.takeReward(id)
            when (result) {
                is Result.Success -> {
                    userTaskReward.value = result.data
                }

                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun sendSubscribeMessage(scene:Int, openId:String) {
        viewModelScope.launch {
            var result = weixinModel.sendSubscribeMessage(scene, openId)
            when (result) {
                is Result.Success -> {
                    subscribeSuccess.value = result.data
                }
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }
}

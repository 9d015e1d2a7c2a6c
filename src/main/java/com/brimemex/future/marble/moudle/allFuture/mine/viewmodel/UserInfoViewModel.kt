/*
 * Bridges MineModel's suspend calls to LiveData for observers. Each request runs in a coroutine,
 * waits for a Result, and routes success data to one LiveData and the error's responseMessage to a
 * paired error LiveData. A call to getUserInfo with no id also stores the user through
 * UserManager. requestYear builds its list in the background and publishes it on the main
 * dispatcher.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoViewModel : ViewModel() {

    private val mineModel = MineModel()
    val userInfo = MutableLiveData<UserInfo>()
    val loadError = MutableLiveData<String>()
    val modifyState = MutableLiveData<Boolean>()
    val year = MutableLiveData<List<Int>>()

    /**
     * Builds the values 1 through 10000 away from the main thread, then switches to
     * Dispatchers.Main because LiveData.value may only be assigned there.
     */
    fun requestYear() {
        GlobalScope.launch {
            val list = mutableListOf<Int>()
            for (i in 1..10000) {
                list.add(i)
            }
            withContext(Dispatchers.Main) {
                year.value = list
            }
        }
    }

    fun saveUserInfo(params: String, type: String) {
        // viewModelScope runs on the main dispatcher, so the LiveData values below can be set
        // directly without withContext.
        viewModelScope.launch {
            // Observers learn only the outcome: the data and error message are dropped, leaving
            // true for success and false for any error.
            when (mineModel.saveUserInfo(params, type)) {
                is Result.Success -> {
                    modifyState.value = true
                }
                is Result.Error -> {
                    modifyState.value = false
                }
            }
        }
    }

    fun getUserInfo(id: Long? = null) {
        viewModelScope.launch {
            when (val result = mineModel.getUserInfo(id)) {
                is Result.Success -> {
                    // Only the current user's own info is cached locally
                    if (id == null) {
                        UserManager.getInstance().saveUserInfoNative(result.data)
                    }
                    userInfo.value = result.data
                }
                is Result.Error -> {
                    // On failure userInfo keeps its previous value, so observers see only the new
                    // message on loadError.
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    val tidingListLiveData = MutableLiveData<PageObject<Tiding>>()
    val tidingLoadError = MutableLiveData<String>()


    /**
     * Each successful page replaces tidingListLiveData's value instead of appending, so any
     * merging of pages happens outside this method.
     */
    fun getTidingList(page: Int, size: Int, userId: Long?) {
        viewModelScope.launch {
            when (val result = mineModel.getTidingList(page, size, userId)) {
                is Result.Success -> {
                    tidingListLiveData.value = result.data
                }
                is Result.Error -> {
                    tidingLoadError.value = result.exception.responseMessage
                }
            }
        }
    }

}

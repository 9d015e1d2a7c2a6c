/*
 * Exposes channel loading and preference saving to observers as LiveData. Each call launches in
 * viewModelScope, so its work is cancelled when the view model is cleared. Each call routes the
 * PhaseModel Result into one of four LiveData fields. Loads and saves report errors on separate
 * fields, so observers can tell which request failed.
 */
package com.brimemex.future.activity.login.phase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.login.phase.data.PhaseModel
import com.brimemex.future.activity.login.phase.data.bean.SaveRequest
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.GoldenPositionBean
import kotlinx.coroutines.launch

class PhaseViewModel : ViewModel() {
    private val model = PhaseModel()
    val dataList = MutableLiveData<List<GoldenPositionBean>>()
    val loadError = MutableLiveData<String>()
    val success = MutableLiveData<String>()
    val saveError = MutableLiveData<String>()

    fun getChannelList(gender: String, identity: String) {
        viewModelScope.launch {
            val result = model.getChannelList(gender, identity)
            if (result is Result.Success) {
                dataList.value = result.data
            } else if (result is Result.Error) {
                // Forwards the server's responseMessage, whereas a save failure always reports a
                // fixed text.
                loadError.value = result.exception.responseMessage
            }
        }
    }

    fun saveUserPref(request: SaveRequest) {
        viewModelScope.launch {
            val result = model.saveUserPref(request)
            if (result is Result.Success) {
                // The value is a constant, so observers should react to the event itself rather
                // than to its content.
                success.value = "成功"
            } else if (result is Result.Error) {
                saveError.value = "保存用户信息失败"
            }
        }
    }

}

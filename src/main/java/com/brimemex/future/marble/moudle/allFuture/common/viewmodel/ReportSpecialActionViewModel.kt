/*
 * Emits 1 on delayLiveData after a wait. Each delayReport call launches its own viewModelScope
 * coroutine, so repeated calls emit repeatedly, and clearing the ViewModel cancels any pending
 * emission.
 */
package com.brimemex.future.marble.moudle.allFuture.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportSpecialActionViewModel : ViewModel() {
    val delayLiveData = MutableLiveData<Int>()

    // 固定延时3秒后通知
    fun delayReport(delayTime: Long) {
        viewModelScope.launch {
            delay(3000)
            delayLiveData.value = 1
        }
    }
}

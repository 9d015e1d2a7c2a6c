/*
 * Loads and saves dialog data through DialogModel on viewModelScope, and publishes each outcome as
 * LiveData for a view to observe. A successful load fills dialogInfo, and a successful save fills
 * saveDialogInfo with the chosen values. A failure of either call posts the error's
 * responseMessage to the same loadError, so one observer sees errors from both requests. A result
 * that is neither Success nor Error posts nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.DialogModel
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.SaveRequestBean

import kotlinx.coroutines.launch

class DialogViewModel : ViewModel() {
    private val dialogModel = DialogModel()
    private val _loadError = MutableLiveData<String>()
    private val _dialogInfo = MutableLiveData<DialogInfoBean>()
    private val _saveDialogInfo = MutableLiveData<List<DialogInfoBean.ChosenValueBean>>()
    /**
     * Each public property returns the same object as its private field, so what callers write
     * here is what observers of the field see.
     */
    val loadError: MutableLiveData<String>
        get() = _loadError
    val dialogInfo: MutableLiveData<DialogInfoBean>
        get() = _dialogInfo
    val saveDialogInfo: MutableLiveData<List<DialogInfoBean.ChosenValueBean>>
        get () = _saveDialogInfo

    /**
     * Each call starts a new coroutine, and nothing cancels an earlier one, so the last reply to
     * arrive sets dialogInfo.
     */
    fun getDialogInfo(channelCode : String) {
        viewModelScope.launch {
            dialogModel.getDialogInfo(channelCode).apply {
                if (this is Result.Success){
                    LogUtils.i("DialogViewModel","getDialogInfo Success")
                    // The value is set directly, which LiveData allows only on the main thread;
                    // viewModelScope runs on the main dispatcher by default.
                    dialogInfo.value = this.data
                }else if(this is Result.Error){
                    LogUtils.i("DialogViewModel","getDialogInfo Error")
                    _loadError.value = this.exception.responseMessage
                }
            }
        }
    }

    /**
     * The reply's list replaces the previous saveDialogInfo value and is not merged with it.
     */
    fun saveDialogInfo(saveRequestBean : SaveRequestBean) {
        viewModelScope.launch {
            dialogModel.saveDialogInfo(saveRequestBean).apply {
                if (this is Result.Success){
                    saveDialogInfo.value = this.data
                }else if(this is Result.Error){
                    _loadError.value = this.exception.responseMessage
                }
            }
        }
    }
}

/*
 * Runs the protocol load and save requests on the IO scheduler and publishes their results on the
 * main thread through two LiveData fields that the UI observes. Each subscription goes into one
 * CompositeDisposable, and onCleared clears it so that pending callbacks stop once the view model
 * is gone.
 */
package com.brimemex.future.marble.other.protocol.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.other.protocol.bean.Protocol
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 隐私协议弹框 mvvm viewModel
 */
class PopViewModel : BaseViewModel() {

    /**
     * Holds the loaded status string, and is set to null when the load fails.
     */
    val protocol = MutableLiveData<String>()
    /**
     * Set to true after a successful save and false after a failed one.
     */
    val saveStatus = MutableLiveData<Boolean>()
    private val model = PopModel()
    private val popRequestDisposables = CompositeDisposable()

    fun loadProtocolStatus() {
        popRequestDisposables.add(model.loadProtocolStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    protocol.value = it.data
                }, {
                    // The error is not rethrown, so observers must read a null value as a failed
                    // load.
                    protocol.value = null
                }))
    }

    fun saveProtocolStatus(protocol: Protocol) {
        // Loading is cancelled in both callbacks, so each completed request matches its show with one cancel.
        LoadingHelper.show()
        popRequestDisposables.add(model.saveProtocolStatus(protocol)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LoadingHelper.cancel()
                    saveStatus.value = true
                }, {
                    LoadingHelper.cancel()
                    saveStatus.value = false
                }))
    }

    override fun onCleared() {
        // clear() disposes pending requests before the base class runs its own cleanup.
        popRequestDisposables.clear()
        super.onCleared()
    }

}

/*
 * Holds a String and Int pair in LiveData; subscribe attaches an observer that gets updates only
 * while the given lifecycle owner is at least started.
 */
package com.brimemex.future.activity.detail.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import kotlin.Pair

class DetailViewModel : ViewModel() {
    public val productSelectLiveData = MutableLiveData<Pair<String, Int>>()

    fun subscribe(lifeCircleOwner: LifecycleOwner, observer: Observer<Pair<String, Int>>) {
        productSelectLiveData.observe(lifeCircleOwner, observer)
    }
}

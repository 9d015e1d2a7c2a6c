/*
 * Loads the video list on an IO coroutine, then switches to the main thread to publish it. state
 * tells observers whether any video was found.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.viewmodel

import androidx.lifecycle.MutableLiveData

import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickMediaViewModel : BaseViewModel() {


    val model: MediaModel = MediaModel()

    var allMediaLiveData: MutableLiveData<List<MediaBean>> = MutableLiveData()

    var state: MutableLiveData<Boolean> = MutableLiveData()


    fun getAllMediaVideo() {

        launch(Dispatchers.IO) {

            val strings = model.getAllMediaVideo()

            launch(Dispatchers.Main) {
                // An empty result sets only state, so allMediaLiveData keeps whatever list it held
                // before.
                if (strings == null || strings.isEmpty()) {

                    state.value = false
                    return@launch
                }

                state.value = true
                allMediaLiveData.value = strings

            }

        }
    }




}

/*
 * Loads the calendar categories in viewModelScope and publishes them through calendarAccuracy, so
 * observers receive the list on success and null on an error.
 */
package com.brimemex.future.marble.moudle.allFuture.map.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean
import kotlinx.coroutines.launch

class MapViewModel : BaseViewModel(){

    private val model: MapModel = MapModel()
    val calendarAccuracy = MutableLiveData<List<CategoryBean>>()

    fun getCalendarAccuracy() {
        viewModelScope.launch {
            // The region id is fixed at 0 here, so callers cannot choose a region.
            val res = model.getCalendarAccuracy(0)
            // A Result that is neither Success nor Error leaves calendarAccuracy at its previous
            // value.
            if (res is Result.Success){
                // Assigning value directly works because viewModelScope runs on the main thread.
                calendarAccuracy.value = res.data
            }else if (res is Result.Error){
                calendarAccuracy.value = null
            }
        }
    }
}

/*
 * Queries a paged list of sites, as TagInfo, for one map and business type through SiteModel. It
 * publishes the page or the error message as LiveData, and requests stop when the ViewModel is
 * cleared.
 */
package com.brimemex.future.activity.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.common.bean.TagInfo
import com.brimemex.future.activity.common.model.SiteModel
import kotlinx.coroutines.launch

class SiteViewModel : ViewModel() {
    /**
     * Public, so callers can also reach SiteModel directly.
     */
    val siteModel = SiteModel()
    val siteLiveData = MutableLiveData<PageObject<TagInfo>>()
    val siteErrorLiveData = MutableLiveData<String>()

    fun querySites(
        mapId: Long,
        businessType: String,
        page: Int,
        size: Int,
        lat: Double = 0.0,
        lon: Double = 0.0,
    ) {
        viewModelScope.launch {
            // The model takes lat and lon before page and size, so the arguments are reordered
            // here. For example, querySites(7, "b", 1, 10) reaches the model as (7, "b", 0.0, 0.0,
            // 1, 10).
            when (val result = siteModel.querySites(mapId, businessType, lat, lon, page, size)) {
                is Result.Success -> {
                    siteLiveData.value = result.data
                }

                is Result.Error -> {
                    siteErrorLiveData.value = result.exception.responseMessage
                }
            }
        }
    }
}

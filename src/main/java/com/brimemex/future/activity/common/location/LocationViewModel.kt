/*
 * Holds POI search results for a location screen in two LiveData streams, one for nearby places
 * and one for text search. Both queries go through AMapUtil with a search listener, and the
 * listener publishes the returned POI list. Text search is debounced inside viewModelScope: a new
 * query cancels the pending one, waits a second, records the query in the shared history and then
 * searches. Because of the scope, a pending search is also dropped when the ViewModel is cleared.
 */
package com.brimemex.future.activity.common.location

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.brimemex.future.activity.common.utils.AMapUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocationViewModel(application: Application) : AndroidViewModel(application) {
    val poiNearbyLiveData = MutableLiveData<List<PoiItem>>()
    val poiSearchLiveData = MutableLiveData<List<PoiItem>>()
    private var searchJob: Job? = null
    fun queryNearbyPoi(cityCode: String?, lat: Double, lon: Double, range: Int) {
        viewModelScope
        AMapUtil.queryPoiNearby(
            getApplication(),
            cityCode,
            lat,
            lon,
            range,
            object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                    // A null result or a null POI list leaves the LiveData unchanged, so observers
                    // keep the previous list. The result code is not checked.
                    poiResult?.let {
                        it.pois?.let {
                            poiNearbyLiveData.value = it

                        }
                    }
                }

                override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
            })
    }

    fun searchPoi(cityCode: String?, queryString: String) {
        // Cancelling the previous job is what makes this a debounce. When queries arrive at 0 ms
        // and at 400 ms, the first is cancelled during its delay, and only the second is saved and
        // searched, at 1400 ms.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(1000)
            // History is written before the search starts, so a query is recorded even if it
            // returns no POIs.
            SearchHistoryProvider.instance.saveHistory(queryString)
            AMapUtil.queryPoi(
                getApplication(),
                queryString,
                null,
                cityCode,
                1,
                100,
                object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
                    }

                    override fun onPoiSearched(poiResultQuery: PoiResult?, rCode: Int) {
                        poiResultQuery?.let {
                            it.pois?.let {
                                poiSearchLiveData.value = it
                            }
                        }
                    }
                })
        }
    }
}

/*
 * Fetches category data for the template feed on the ViewModel's coroutine scope and publishes the
 * outcome through two LiveData fields, one holding the loaded CategoryBean and one holding a
 * failure message. Observers should watch both, because a failed request leaves the previous
 * success value in place.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.template.v2.bean.CategoryBean

import kotlinx.coroutines.launch

class TemplateFeedViewModel : ViewModel() {
    private val templateModel = TemplatePageModel()
    val categoryInfoLiveData = MutableLiveData<CategoryBean>()
    val categoryInfoErrorLiveData = MutableLiveData<String>()
    fun getCategoryInfo(id: Long? = null, homeNode: Boolean = true, regionId: Int = 0) {
        viewModelScope.launch {
            when (val result = templateModel.requestCommonCategoryInfo(id, homeNode, regionId)) {
                is Result.Success -> {
                    // Setting value directly is allowed here because viewModelScope runs on the
                    // main thread.
                    categoryInfoLiveData.value = result.data
                }
                else -> {
                    categoryInfoErrorLiveData.value = "error"
                }
            }
        }
    }

}

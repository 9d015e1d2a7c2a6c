/*
 * Loads pages of published activities and deletes single entries through MineModel, running each
 * request in its own viewModelScope coroutine so it is cancelled when the ViewModel is cleared.
 * Success and error outcomes go to separate LiveData fields that the screen observes. Delete
 * outcomes also show a toast.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.published

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ActivityInfo
import kotlinx.coroutines.launch

/**
 * 已发布的活动列表viewModel类型
 *
 */
class PublishedActivityViewModel : ViewModel() {

    private val mineModel = MineModel()

    //活动列表
    val activityListLiveData = MutableLiveData<PageObject<ActivityInfo?>>()

    //活动列表错误
    val activityLoadError = MutableLiveData<String>()

    //删除成功
    val deleteSuccess = MutableLiveData<Int>()

    //删除失败
    val deleteFailed = MutableLiveData<String>()


    //删除成功的ID
    val deleteSuccessId = MutableLiveData<Long?>()

    /**
     * A Success posts the page object unchanged, and an Error posts only the exception's
     * responseMessage. Any other result leaves both LiveData fields untouched, so the screen gets
     * no signal for it.
     */
    fun getPublishedActivityList(page: Int, size: Int) {
        viewModelScope.launch {
            val result = mineModel.getPublishedActivity(page, size)
            if (result is Result.Success) {
                activityListLiveData.value = result.data
            } else if (result is Result.Error) {
                activityLoadError.value = result.exception.responseMessage
            }
        }
    }

    /**
     * auditStatus and originalActivityId are only passed on to the model. position is handed back
     * so the screen can remove that row. deleteSuccess is set before deleteSuccessId, so observers
     * see the position first.
     */
    fun deletePublishedActivity(auditId: Long?, auditStatus: String, originalActivityId: Long?, position: Int) {
        viewModelScope.launch {
            val result = mineModel.deletePublishedActivity(auditId, auditStatus, originalActivityId)
            if (result is Result.Success) {
                deleteSuccess.value = position
                deleteSuccessId.value = auditId
                AHToastUtils.showToast(ResUtils.getString(R.string.deleted_success))
            } else if (result is Result.Error) {
                deleteFailed.value = result.exception.responseMessage
                AHToastUtils.showToast(ResUtils.getString(R.string.deleted_failure))
            }
        }
    }

}

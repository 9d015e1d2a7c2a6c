/*
 * Loads the notice list, followed-activity list, red-dot item, notice count and list of likers
 * through MineModel, and publishes each result into LiveData for the UI to observe. Every public
 * method launches one coroutine in viewModelScope, awaits a single MineModel call, and writes the
 * data only on Result.Success. On Result.Error, the list, liker and follow calls all write the
 * message into the shared loadError. The red-dot and count calls drop failures.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.FavorUser
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.MsgMineRedDot
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Notice
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding
import kotlinx.coroutines.launch

class NoticeViewModel : ViewModel() {
    /**
     * One model instance per ViewModel, shared by all six request methods.
     */
    private val mineModel = MineModel()

    val noticeListLiveData = MutableLiveData<PageObject<Notice>>() //下拉加载的列表数据
    val noticeRefreshListLiveData = MutableLiveData<PageObject<Notice>>() //下拉刷新的列表数据

    val tidingListLiveData = MutableLiveData<PageObject<Tiding>>() //下拉加载的的列表数据
    val tidingRefreshListLiveData = MutableLiveData<PageObject<Tiding>>() //下拉刷新的列表数据

    val redDot = MutableLiveData<MsgMineRedDot>() //消息的红点item

    val noticeCountLiveData = MutableLiveData<Long>() //通知消息的条数

    val favorUserLiveData = MutableLiveData<PageObject<FavorUser>>() //点赞的用户列表

    /**
     * Four methods write here, so an observer cannot tell which request failed, and an inactive
     * observer sees only the latest message.
     */
    val loadError = MutableLiveData<String>() //错误信息

    /**
     * Holds the caller's own position argument echoed back, not data from the response.
     */
    val followLiveData = MutableLiveData<Int>() //关注成功后的列表位置

    fun getNoticeList(page: Int, size: Int, refresh: Boolean) {
        viewModelScope.launch {
            val response = mineModel.getNoticeList(page, size)
            if (response is Result.Success) {
                // The refresh flag picks the target LiveData, so the UI can replace its list on
                // refresh and append otherwise. For example, refresh=true goes to
                // noticeRefreshListLiveData and refresh=false goes to noticeListLiveData.
                if (refresh) {
                    noticeRefreshListLiveData.value = response.data
                } else {
                    noticeListLiveData.value = response.data
                }
            } else if (response is Result.Error) {
                loadError.value = response.exception.responseMessage
            }
        }

    }

    fun getFollowedTidingList(page: Int, size: Int, refresh: Boolean) {
        viewModelScope.launch {
            val response = mineModel.getFollowedTidingList(page, size)
            if (response is Result.Success) {
                // Same split as the notice list: refresh results and load-more results reach
                // different observers.
                if (refresh) {
                    tidingRefreshListLiveData.value = response.data
                } else {
                    tidingListLiveData.value = response.data
                }
            } else if (response is Result.Error) {
                loadError.value = response.exception.responseMessage
            }
        }

    }


    fun getMineRedDot() {
        viewModelScope.launch {
            val response = mineModel.getMineRedDot()
            // On failure redDot keeps its previous value and loadError is not touched.
            if (response is Result.Success) {
                redDot.value = response.data
            }
        }

    }

    fun getNoticeCount() {
        viewModelScope.launch {
            val response = mineModel.getNoticeCount()
            if (response is Result.Success) {
                // Errors are ignored here too, so the count stays at its last successful value.
                noticeCountLiveData.value = response.data
            }
        }

    }

    fun getFavorUsers(page: Int, size: Int, userMsgId: String?) {
        viewModelScope.launch {
            // userMsgId may be null and is passed on unchanged.
            val response = mineModel.getFavorUsers(page, size, userMsgId)
            if (response is Result.Success) {
                favorUserLiveData.value = response.data
            } else if (response is Result.Error) {
                loadError.value = response.exception.responseMessage
            }
        }

    }

    fun saveUserFollow(saveUserFollowingRequest: SaveUserFollowingRequest, position: Int) {
        viewModelScope.launch {
            val response = mineModel.saveUserFollow(saveUserFollowingRequest)
            if (response is Result.Success) {
                // Set only after a successful save, so the UI updates just the row at that
                // position.
                followLiveData.value = position
            } else if (response is Result.Error) {
                loadError.value = response.exception.responseMessage
            }
        }

    }

}

/*
 * Backs the "mine" screen with view state held in LiveData fields. Each public method starts a
 * coroutine in viewModelScope and makes one MineModel request. On Result.Success it writes the
 * returned data into its own LiveData field. Most failures put the response message into the
 * shared loadError; tiding failures go to tidingLoadError. Red dot, red packet and
 * kids-information load failures are dropped without a signal. The coroutines are cancelled when
 * the ViewModel is cleared, so a late response never reaches a destroyed screen.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.mine.model.MineModel
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Follow
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.KidsInformation
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.MsgMineRedDot
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.RedPacketInfo
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.SaveUserFollowingRequest
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.Tiding

import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    /**
     * One model instance serves every request this ViewModel makes.
     */
    private val mineModel = MineModel()

    val userChannelInfo = MutableLiveData<UserChannelInfoV2>()

    /**
     * Failures from user info, follow list, follow save and kids-information save all land here,
     * so an observer cannot tell which request failed.
     */
    val loadError = MutableLiveData<String>()

    /**
     * Holds the list position given to saveUserFollow, not data from the server.
     */
    val followLiveData = MutableLiveData<Int>()
    val followListLiveData = MutableLiveData<PageObject<Follow>>()
    val tidingListLiveData = MutableLiveData<PageObject<Tiding>>()

    /**
     * Kept separate from loadError so a failed tiding page can be handled apart from the other
     * requests.
     */
    val tidingLoadError = MutableLiveData<String>()

    val redDot = MutableLiveData<MsgMineRedDot>()

    val redPacketLiveData = MutableLiveData<RedPacketInfo>()

    val kidsInformationLiveData = MutableLiveData<KidsInformation>()

    val kidsInformationSaveLiveData = MutableLiveData<Boolean>()

    fun getUserChannelInfo(id: Long?) {
        viewModelScope.launch {
            val result = mineModel.getUserChannelInfoV2(id)

            when (result) {
                is Result.Success -> userChannelInfo.value = result.data
                is Result.Error -> {
                    // Assigning value works here because viewModelScope runs on the main
                    // dispatcher.
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getFollowList(
        attentionType: Int?,
        followType: Int,
        page: Int,
        size: Int,
        userId: Long?,
        querySource: String? = null
    ) {
        viewModelScope.launch {
            // Every argument, including a null userId or querySource, is passed through unchanged.
            val result = mineModel.getFollowList(attentionType, followType, page, size, userId, querySource)

            when (result) {
                is Result.Success -> followListLiveData.value = result.data
                is Result.Error -> {
                    loadError.value = result.exception.responseMessage
                }
            }
        }
    }

    fun getTidingList(
        page: Int,
        size: Int,
        userId: Long?
    ) {
        viewModelScope.launch {
            val result = mineModel.getTidingList(page, size, userId)

            when (result) {
                is Result.Success -> tidingListLiveData.value = result.data
                is Result.Error -> {
                    tidingLoadError.value = result.exception.responseMessage
                }
            }
        }
    }

    /**
     * The position is only echoed back on success, so the view knows which row's follow state to
     * refresh.
     */
    fun saveUserFollow(saveUserFollowingRequest: SaveUserFollowingRequest, position: Int) {
        viewModelScope.launch {
            val result = mineModel.saveUserFollow(saveUserFollowingRequest)
            when (result) {
                is Result.Success -> {
                    // For example, saveUserFollow(request, 3) sets followLiveData to 3 once the
                    // request succeeds; on failure it is left as it was.
                    followLiveData.value = position
                }

                is Result.Error -> loadError.value = result.exception.responseMessage
            }
        }
    }

    fun getMineRedDot() {
        viewModelScope.launch {
            val result = mineModel.getMineRedDot()
            // On failure redDot keeps its last value and no error is posted.
            when (result) {
                is Result.Success -> {
                    redDot.value = result.data
                }
                is Result.Error -> {

                }
            }
        }
    }

    /**
     * 获取红包信息
     */
    fun getRedPacketInfo() {
        viewModelScope.launch {
            val result = mineModel.getRedPacketInfo()
            // On failure redPacketLiveData keeps its previous value, and observers hear nothing.
            when (result) {
                is Result.Success -> redPacketLiveData.value = result.data
                is Result.Error -> { }
            }
        }
    }

    /**
     * 获取宝宝信息
     */
    fun getKidsInformation() {
        viewModelScope.launch {
            val result = mineModel.getKidsInformation()
            // A failed load sends no error, so the screen keeps whatever kids information it last
            // showed.
            when (result) {
                is Result.Success -> kidsInformationLiveData.value = result.data
                is Result.Error -> { }
            }
        }
    }

    /**
     * 保存宝宝信息
     */
    fun saveKidsInformation(kidsInformation: KidsInformation) {
        viewModelScope.launch {
            val result = mineModel.saveKidsInformation(kidsInformation)
            // On success the Boolean returned by the model is posted as the save result; a failure
            // goes to loadError instead.
            when (result) {
                is Result.Success -> kidsInformationSaveLiveData.value = result.data
                is Result.Error -> loadError.value = result.exception.responseMessage
            }
        }
    }
}

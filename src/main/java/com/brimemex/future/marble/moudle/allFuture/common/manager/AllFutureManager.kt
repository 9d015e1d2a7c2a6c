/*
 * Singleton holding shared channel and tab state. Setting userChannelInfo also publishes it to
 * userChannelInfoLiveData, and getChannelByCode looks up channels in that info.
 */
package com.brimemex.future.marble.moudle.allFuture.common.manager

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfo
import com.brimemex.future.marble.moudle.allFuture.home.model.bean.UserChannelInfoV2
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.Channel

object AllFutureManager{

    /**
     * Searches myChannels, then otherChannels, then cancelChannels, and returns the first code
     * match. It returns null if userChannelInfo is unset or nothing matches. A code found in
     * several lists resolves to the earliest list.
     */
    fun getChannelByCode(code: String): Channel? {
        val userChannelInfo = this.userChannelInfo
        userChannelInfo?.let {
            it.myChannels.forEach {
                if (TextUtils.equals(code, it.code)) {
                    return it
                }
            }
            it.otherChannels.forEach {
                if (TextUtils.equals(code, it.code)) {
                    return it
                }
            }
            it.cancelChannels.forEach {
                if (TextUtils.equals(code, it.code)) {
                    return it
                }
            }
        }
        return null
    }

    var userChannelInfo: UserChannelInfo? = null
    set(value) {
        field = value
        // LiveData.setValue must run on the main thread; observers also receive null assignments.
        userChannelInfoLiveData.value = value
    }
    /**
     * Has no setter hook, so changes here are not published to any LiveData.
     */
    var userChannelInfoV2: UserChannelInfoV2? = null
    var userChannelInfoLiveData: MutableLiveData<UserChannelInfo> = MutableLiveData()
    var currentHomeTab = ""
    var currentChannelTab = ""
    var currentNodeTab = ""
    var activity: FutureSupportActivity? = null
}

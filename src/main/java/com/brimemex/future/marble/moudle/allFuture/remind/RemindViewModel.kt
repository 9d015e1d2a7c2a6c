/*
 * Wraps RemindModel's network calls for reminders and publishes the results through LiveData and
 * EventBus. Screens observe the list, history and error streams for fetches. A successful save
 * updates saveRemindLiveData, hands the created beans to addedRemindLiveData for calendar writes,
 * and broadcasts RemindAddAction. A successful removal broadcasts RemindRemoveAction and, for
 * series removals only, also posts the removed entry.
 */
package com.brimemex.future.marble.moudle.allFuture.remind

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBase
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindBean
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRemoveObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindRequest
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindAddAction
import com.brimemex.future.marble.moudle.allFuture.common.event.RemindRemoveAction
import com.brimemex.future.marble.moudle.allFuture.common.model.MyBaseModel

import org.greenrobot.eventbus.EventBus

class RemindViewModel : ViewModel() {
    /**
     * One model per ViewModel instance, so it lives as long as the owning screen's ViewModel
     * store.
     */
    private val remindModel = RemindModel()

    val remindListLiveData = MutableLiveData<PageObject<RemindBean>>()
    val remindHistoryLiveData = MutableLiveData<PageObject<RemindBean>>()
    val remindListErrorLiveData = MutableLiveData<String>()

    val saveRemindLiveData = MutableLiveData<RemindSaveObject>()
    val saveRemindErrorLiveData = MutableLiveData<RemindSaveObject>()

    val addedRemindLiveData = MutableLiveData<AddRemindResult>()

    val removedRemindLiveData = MutableLiveData<RemindBase>()

    fun getRemindList(remindRequest: RemindRequest) {
        remindModel.getRemindList(
            remindRequest,
            object : MyBaseModel.NetResultDealer<PageObject<RemindBean>> {
                override fun onSuccess(result: PageObject<RemindBean>) {
                    // The same request type serves both lists, and isHistory picks which stream
                    // receives the page.
                    if (remindRequest.isHistory) {
                        remindHistoryLiveData.value = result
                    } else {
                        remindListLiveData.value = result
                    }
                }

                override fun onError(err: String) {
                    remindListErrorLiveData.value = err
                }
            })
    }

    fun saveRemind(remindSaveObject: RemindSaveObject) {
        remindModel.saveRemind(
            remindSaveObject,
            object : MyBaseModel.NetResultDealer<List<RemindBean>> {
                override fun onSuccess(result: List<RemindBean>) {
                    saveRemindLiveData.value = remindSaveObject
                    // BaseRemindHelper observes this stream and adds one calendar event per
                    // returned bean.
                    addedRemindLiveData.value = AddRemindResult(result, remindSaveObject.isSeries)
                    EventBus.getDefault().post(
                        RemindAddAction().apply {
                            reminds = result
                            isSeries = remindSaveObject.isSeries
                        }
                    )
                    // The success toast shows only when there is a non-empty code list or an exact
                    // time. For example, a YEAR-accuracy save is sent with an empty list and
                    // timeYearLong 0, so it gets no toast here; the helper shows its own
                    // remind-later toast instead.
                    if (remindSaveObject.timeCode?.isNullOrEmpty() == false || remindSaveObject.timeYearLong > 0) {
                        AHToastUtils.showToast(ResUtils.getString(R.string.allfuture_add_remind_success))
                    }
                }

                override fun onError(err: String) {
                    // The failed request object itself is posted, so observers can match its
                    // activityId the way saveRemindFail does.
                    saveRemindErrorLiveData.value = remindSaveObject
                }
            }
        )
    }

    fun removeRemind(remindRemoveObject: RemindRemoveObject) {
        remindModel.removeRemind(
            remindRemoveObject,
            object : MyBaseModel.NetResultDealer<Void?> {
                override fun onSuccess(result: Void?) {
                    EventBus.getDefault().post(
                        RemindRemoveAction().apply {
                            remind = remindRemoveObject
                        }
                    )
                    // Only series removals reach removedRemindLiveData, and they carry list[0].
                    // BaseRemindHelper's item-based removeRemind always builds the list with
                    // exactly one entry.
                    if (remindRemoveObject.isSeries) {
                        removedRemindLiveData.value = remindRemoveObject.list[0]
                    }
                }

                override fun onError(err: String) {
                }
            }
        )
    }

}

/*
 * Loads event types, theme suggestions and saved publish parameters, publishes an event with
 * uploaded images, and sends event update requests, exposing every outcome through LiveData. Each
 * public method starts a coroutine in viewModelScope, awaits a PublishModel call, then posts the
 * Success data to a dedicated LiveData or the Error's responseMessage to an error LiveData. The
 * three loaders and publish share loadErrorData. The three update methods share
 * updateResponseLiveData and updateErrorResponseLiveData, so an observer cannot tell which update
 * produced a value. Only publish switches threads: it works on IO and returns to Main before
 * setting LiveData.
 */
package com.brimemex.future.activity.publish

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.bean.CompressResultInfo
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.bean.PageObject
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.activity.publish.bean.ImageVideoWrapper
import com.brimemex.future.activity.publish.bean.ThemeSugItem
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.BaseViewModel
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no request state between calls, and overlapping requests each write their result when they
 * finish.
 */
class PublishViewModel : BaseViewModel() {

    private val publishModel = PublishModel()

    /**
     * Receives the Error responseMessage from getEventTypeList, getThemeSugList, getPublishParam
     * and publish.
     */
    val loadErrorData = MutableLiveData<String>()

    val publishParamsLiveData = MutableLiveData<EventSaveParam>()
    val eventTypeListLiveData = MutableLiveData<PageObject<EventTypeItem>>()
    val themeSugsListLiveData = MutableLiveData<PageObject<ThemeSugItem>>()
    /**
     * Holds the Int payload of a successful publish; exceptions thrown during publish show a toast
     * instead and never reach this field or loadErrorData.
     */
    val publishResponseLiveData = MutableLiveData<Int>()
    val updateResponseLiveData = MutableLiveData<Int>()
    val updateErrorResponseLiveData = MutableLiveData<String>()

    /**
     * viewModelScope runs on the main dispatcher, so setting LiveData.value directly here is
     * allowed.
     */
    fun getEventTypeList(page: Int, size: Int) {
        viewModelScope.launch {
            when (val result = publishModel.getEventTypeList(page, size)) {
                is Result.Success -> eventTypeListLiveData.value = result.data
                is Result.Error -> loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun getThemeSugList(pageIndex: Int, pageSize: Int, eventTypeCode: String?, title: String) {
        viewModelScope.launch {
            when (val result = publishModel.getThemeSugList(pageIndex, pageSize, eventTypeCode, title)) {
                is Result.Success -> themeSugsListLiveData.value = result.data
                is Result.Error -> loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    fun getPublishParam(activityId: Long) {
        viewModelScope.launch {
            when (val result = publishModel.getPublishParam(activityId)) {
                is Result.Success -> publishParamsLiveData.value = result.data
                is Result.Error -> loadErrorData.value = result.exception.responseMessage
            }
        }
    }

    /**
     * 活动发布
     */
    fun publish(
        eventSaveParam: EventSaveParam,
        cover: PhotoInfo? = null,
        extraPics: List<ImageVideoWrapper>? = null
    ) {
        // IO keeps image compression, uploads and the publish request off the main thread. Any
        // exception they throw ends the whole publish, and the handler relaunches on
        // viewModelScope so that the log and toast run on the main dispatcher.
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                viewModelScope.launch {
                    LogUtils.d("coroutine", throwable.toString())
                    AHToastUtils.showToast(ResUtils.getString(R.string.post_activity_failure))
                }
            }
        ) {
            // When cover is null, coverUrl keeps whatever value eventSaveParam already had.
            cover?.let {
                val compress: CompressResultInfo =
                    BitmapUtils.compressImageFileTo3M(it.getAbsolutePath())
                // Only the uploaded url is copied to eventSaveParam; the compressed width and
                // height stay on this local object.
                val imageObject = ImageObject().apply {
                    height = compress.height
                    width = compress.width
                    val compressData: ByteArray = compress.byteArray
                    url = uploadJEPGPic(compressData)
                }
                //设置封面Url
                eventSaveParam.coverUrl = imageObject.url
            }

            //遍历设置MediasBean数据，包括图片和视频
            eventSaveParam.medias = arrayListOf()
            // medias was just replaced with an empty list, so earlier entries are dropped. A null
            // extraPics leaves it empty, and entries keep the order of extraPics.
            extraPics?.forEach {
                when (it.type) {
                    // Each image is compressed and uploaded one after another before it is added,
                    // so three images mean three uploads in sequence.
                    ImageVideoWrapper.TYPE_IMAGE -> {
                        val photoInfo = it.getPhotoInfo()
                        val compress: CompressResultInfo =
                            BitmapUtils.compressImageFileTo3M(photoInfo.getAbsolutePath())
                        val mediasBean = EventSaveParam.MediasBean()
                        mediasBean.mediaType = "IMAGE"
                        val compressData: ByteArray = compress.byteArray
                        mediasBean.mediaUrl = uploadJEPGPic(compressData)
                        eventSaveParam.medias.add(mediasBean)
                    }
                    // Type 2 items are added as their existing MediasBean without an upload, and
                    // items of any other type are skipped.
                    2 -> eventSaveParam.medias.add(it.getMediasBean())
                }
            }
            //设置结束时间为开始时间，设置活动报名开始时间为当前时间
            eventSaveParam.eventEndTime = eventSaveParam.eventStartTime
            // Device clock in epoch milliseconds at the moment of publishing.
            eventSaveParam.registrationStartTime = System.currentTimeMillis()
            val publishResponse = publishModel.publish(eventSaveParam)
            // LiveData.value may only be set on the main thread, and this coroutine is still on
            // IO.
            withContext(Dispatchers.Main) {
                when (publishResponse) {
                    is Result.Success -> {
                        publishResponseLiveData.value = publishResponse.data
                    }
                    is Result.Error -> {
                        loadErrorData.value = publishResponse.exception.responseMessage
                    }
                }
            }
        }
    }

    /**
     * 群人工审核成功
     */
    fun manualGroupSuccess(activityId: Long) {
        // Writes to the same LiveData pair as modifyJoinNum and changeStatus.
        viewModelScope.launch {
            when (val result = publishModel.manualGroupSuccess(activityId)) {
                is Result.Success -> updateResponseLiveData.value = result.data
                is Result.Error -> updateErrorResponseLiveData.value =
                    result.exception.responseMessage
            }
        }
    }

    /**
     * 更改男女数
     */
    fun modifyJoinNum(activityId: Long, male: Int, female: Int) {
        // male and female are forwarded unchanged, with no range check here.
        viewModelScope.launch {
            when (val result = publishModel.modifyJoinNum(activityId, male, female)) {
                is Result.Success -> updateResponseLiveData.value = result.data
                is Result.Error -> updateErrorResponseLiveData.value =
                    result.exception.responseMessage
            }
        }
    }

    //改变活动状态
    fun changeStatus(activityId: Long, status: String) {
        // status is passed through as given, with no check of its value.
        viewModelScope.launch {
            when (val result = publishModel.changeStatus(activityId, status)) {
                is Result.Success -> updateResponseLiveData.value = result.data
                is Result.Error -> updateErrorResponseLiveData.value =
                    result.exception.responseMessage
            }
        }
    }
}

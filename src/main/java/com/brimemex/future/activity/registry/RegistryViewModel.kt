/*
 * Drives a registration form screen by calling RegistryModel from viewModelScope coroutines and
 * publishing each outcome to MutableLiveData that the screen observes. Every call ends in either
 * its own success LiveData or the shared loadErrorData, which takes the error's responseMessage.
 * saveRegistryInfo does the most work: on the IO dispatcher it uploads local images, rebuilds each
 * image entry's file list, marks every entry done or not, then submits the form and switches to
 * Main to publish the result.
 */
package com.brimemex.future.activity.registry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.FormDetail
import com.brimemex.future.activity.registry.bean.ImageUploadWrapper
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegistryViewModel : BaseViewModel() {

    private val registryModel = RegistryModel()

    /**
     * Shared by all five requests, so an observer cannot tell from this value alone which request
     * failed.
     */
    val loadErrorData = MutableLiveData<String>()
    /**
     * Form layout for a new registration: one flat list of content entries.
     */
    val formDetailData = MutableLiveData<FormDetail<List<FormDetail.RegistrationContentBean>>>()
    /**
     * A saved registration, where entries are grouped into inner lists; saveRegistryInfo takes
     * this same nested shape.
     */
    val userFormDetailData =
        MutableLiveData<FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>>()
    val saveResponseLiveData = MutableLiveData<Long>()
    val cancelResponseLiveData = MutableLiveData<Long>()
    val deleteResponseLiveData = MutableLiveData<Long>()

    /**
     * viewModelScope runs on the main dispatcher, so the LiveData values can be set directly once
     * the suspending model call returns.
     */
    fun getFormStructure(registrationFormId: Long) {
        viewModelScope.launch {
            (registryModel.getFormStructure(registrationFormId)).also {
                when (it) {
                    is Result.Success -> {
                        formDetailData.value = it.data
                    }
                    is Result.Error -> {
                        loadErrorData.value = it.exception.responseMessage
                    }
                }
            }
        }
    }

    fun saveRegistryInfo(formDetail: FormDetail<MutableList<MutableList<FormDetail.RegistrationContentBean>>>) {
        // Exceptions thrown while compressing, uploading or saving end up here instead of in
        // loadErrorData. The handler starts a new main-thread coroutine to log the error and show
        // a toast, and no LiveData is updated.
        viewModelScope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            viewModelScope.launch {
                LogUtils.d("coroutine", throwable.toString())
                AHToastUtils.showToast(ResUtils.getString(R.string.post_activity_failure))
            }
        }) {
            // 上传图片
            formDetail.registrationContent?.forEach { contentBeans ->
                contentBeans.forEach { contentBean ->
                    if (contentBean.type == "IMAGE") {
                        // The list is rebuilt on every save, so saving twice never duplicates
                        // files that were already added.
                        contentBean.imageFiles =
                            mutableListOf<FormDetail.RegistrationContentBean.ImageFilesBean>()
                        // Wrappers are handled one after another, and each upload finishes before
                        // the next one starts. Wrapper types other than the two below are left out
                        // of imageFiles.
                        contentBean.imageUploadWrappers?.forEach {
                            when (it.type) {
                                // local photo: compress and upload
                                ImageUploadWrapper.TYPE_IMAGE -> {
                                    val photoInfo =
                                        BitmapUtils.compressImageFileTo3M(it.photoInfo.absolutePath)
                                    val filesBean =
                                        FormDetail.RegistrationContentBean.ImageFilesBean()
                                    filesBean.url = uploadJEPGPic(photoInfo.byteArray)
                                    contentBean.imageFiles.add(filesBean)
                                }
                                // already uploaded image
                                ImageUploadWrapper.TYPE_IMAGE_REMOTE -> {
                                    // Keeps the existing bean unchanged, so no new upload is made.
                                    contentBean.imageFiles.add(it.imageFilesBean)
                                }
                            }
                        }
                    }
                }
            }
            // 根据填写情况设置各项的完成状态
            formDetail.registrationContent?.forEach { contentBeans ->
                contentBeans.forEach { contentBean ->
                    contentBean.let {
                        // Entry types not listed here keep whatever isDone value they already had.
                        when (it.type) {
                            "TEXT" -> {
                                // A null or empty text counts as not done; "a" gives length 1,
                                // which counts as done.
                                it.isDone = (it.text?.length ?: 0) > 0
                            }
                            "CHECK", "RADIO" -> {
                                // Done when at least one option is selected; an empty options list
                                // gives false.
                                it.isDone = it.options.any { option ->
                                    option.isOption
                                }
                            }
                            "IMAGE" -> {
                                // Elvis binds tighter than >, so this reads (size ?: 0) > 0; one
                                // uploaded file gives 1 > 0, which is true.
                                it.isDone = it.imageFiles?.size ?: 0 > 0
                            }
                        }
                    }
                }
            }
            (registryModel.saveRegistryInfo(formDetail)).also {
                // LiveData.value must be set on the main thread, and this coroutine is still on
                // IO.
                withContext(Dispatchers.Main) {
                    when (it) {
                        is Result.Success -> {
                            saveResponseLiveData.value = it.data
                        }
                        is Result.Error -> {
                            loadErrorData.value = it.exception.responseMessage
                        }
                    }
                }
            }
        }
    }

    fun getFormDetail(userRegistrationId: Long) {
        viewModelScope.launch {
            (registryModel.getFormDetail(userRegistrationId)).also {
                when (it) {
                    is Result.Success -> {
                        userFormDetailData.value = it.data
                    }
                    is Result.Error -> {
                        loadErrorData.value = it.exception.responseMessage
                    }
                }
            }
        }
    }

    /**
     * merchantId may be null and is passed to the model as it is.
     */
    fun cancelRegistry(merchantId: Long?, registrationAuditStatus: String, userRegistrationId: Long) {
        viewModelScope.launch {
            (registryModel.cancelRegistry(merchantId, registrationAuditStatus, userRegistrationId)).also {
                when (it) {
                    is Result.Success -> {
                        cancelResponseLiveData.value = it.data
                    }
                    is Result.Error -> {
                        loadErrorData.value = it.exception.responseMessage
                    }
                }
            }
        }    }

    /**
     * On success deleteResponseLiveData gets the returned Long; on failure only loadErrorData
     * changes.
     */
    fun deleteRegistryRecord(id: Long) {
        viewModelScope.launch {
            (registryModel.deleteRegistryRecord(id)).also {
                when (it) {
                    is Result.Success -> {
                        deleteResponseLiveData.value = it.data
                    }
                    is Result.Error -> {
                        loadErrorData.value = it.exception.responseMessage
                    }
                }
            }
        }    }

}

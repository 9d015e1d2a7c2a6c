/*
 * A ViewModel that submits a user-composed activity post, builds a preview model from the same
 * inputs, and loads the groups of cover images. postActivity and parsePreviewData follow the same
 * path on the IO dispatcher. If a local cover is given, it is compressed and uploaded, and the
 * returned string becomes bean.coverUrl. Each cached editor entry becomes an EditorItem, with
 * local images uploaded first, and the list is stored in bean.detail. The code then switches to
 * Main to publish through LiveData. Both methods change the ActivityBean they are given.
 * parsePreviewData also marks the cached entries it uploads as remote, so a later postActivity
 * with the same CacheEditorBean reuses those URLs.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.util.uploadJEPGPic
import com.brimemex.future.marble.AHcommon.rich.bean.CacheEditorBean
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.CoverGroup
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityBean
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.ActivityPreviewData
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CoverMedia
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.EditorItem
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UgcViewModel : ViewModel() {

    /**
     * Does the suspending network calls for posting and for the cover list.
     */
    private val ugcModel = UgcModel()
    /**
     * Only ever set to 1, on a successful post.
     */
    val postedLiveData = MutableLiveData<Int>()
    val previewLiveData = MutableLiveData<ActivityPreviewData>()
    val coverGroupLiveData = MutableLiveData<List<CoverGroup>>()
    /**
     * Receives either the server's responseMessage or the toString of a thrown exception.
     */
    val postError = MutableLiveData<String>()

    /**
     * The error is matched against the localized content_illegal text. An exact match shows that
     * resource. Any other text shows defaultErr when one is given and err otherwise. So a thrown
     * exception from postActivity, which passes post_activity_failure, shows the generic failure
     * message and not the exception text.
     */
    private fun toastError(err: String, defaultErr: String? = null) {
        if (err == ResUtils.getString(R.string.content_illegal)) {
            AHToastUtils.showToast(R.string.content_illegal)
        } else {
            AHToastUtils.showToast(defaultErr ?: err)
        }
    }

    /**
     * @description ugc投稿
     */
    fun postActivity(bean: ActivityBean, cover: PhotoInfo?, cacheEditorBean: CacheEditorBean?) {
        // The handler runs on the thread that failed, which is an IO thread. It therefore launches
        // a new coroutine in viewModelScope, which runs on Main, before it sets LiveData.value and
        // shows toasts.
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                viewModelScope.launch {
                    LogUtils.d("coroutine", throwable.toString())
                    toastError(
                        throwable.toString(),
                        ResUtils.getString(R.string.post_activity_failure)
                    )
                    postError.value = throwable.toString()
                }
            },
        ) {
            // With no cover, bean.coverUrl keeps whatever the caller put there.
            if (cover != null) {
                val compressResultInfo =
                    BitmapUtils.compressImageFileTo3M(cover.absolutePath)
                val imageData = ImageObject()
                imageData.height = compressResultInfo.height
                imageData.width = compressResultInfo.width
                val uploadUrl =
                    uploadJEPGPic(compressResultInfo.byteArray)
                imageData.url = uploadUrl
                bean.coverUrl = imageData.url
            }
            // Each cached entry maps to one EditorItem in order. If cacheEditorBean or its list is
            // null, bean.detail becomes null here, while parsePreviewData uses an empty list
            // instead.
            val editorData = cacheEditorBean?.list?.map {
                EditorItem().apply {
                    duration = it.duration
                    height = it.height
                    width = it.width
                    index = it.curIndex.toString()
                    style = it.style
                    text = it.source
                    thumb = it.thumb
                    // An entry of type 1 becomes IMAGE when mediaType is 0 and VIDEO for any other
                    // mediaType. Every other type becomes TEXT.
                    type = if (it.type == 1) {
                        if (it.mediaType == 0) "IMAGE" else "VIDEO"
                    } else "TEXT"
                    if (it.type == 1) {
                        // Only local images are compressed and uploaded, and their width and
                        // height are replaced by the compressed dimensions. Videos and remote
                        // images keep their existing url. TEXT items get no url at all.
                        if (it.mediaType == 0 && !it.isRemote) {
                            val compressResultInfo =
                                BitmapUtils.compressImageFileTo3M(it.url)
                            height = compressResultInfo.height
                            width = compressResultInfo.width
                            val uploadUrl =
                                uploadJEPGPic(compressResultInfo.byteArray)
                            url = uploadUrl
                        } else {
                            url = it.url
                        }
                    }
                }
            }
            bean.detail = editorData
            // This suspends on the IO dispatcher, and only after every upload above has finished.
            val res = ugcModel.postActivity(bean)
            withContext(Dispatchers.Main) {
                if (res is Result.Success) {
                    postedLiveData.value = 1
                } else {
                    // Any result that is not Success is cast to Error. Its responseMessage goes to
                    // postError and is shown without a fallback text.
                    val err = (res as Result.Error).exception.responseMessage
                    postError.value = err
                    toastError(err)
                }
            }
        }
    }

    /**
     * 解析数据，并生成预览所需要的vo
     */
    fun parsePreviewData(
        bean: ActivityBean,
        localCover: PhotoInfo?,
        cacheEditorBean: CacheEditorBean?,
        channelTags: List<TagInfo>?,
        remoteCover: ImageObject?
    ) {
        // This has the same error path as postActivity, but the fallback toast is server_error.
        viewModelScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                viewModelScope.launch {
                    LogUtils.d("coroutine", throwable.toString())
                    toastError(
                        throwable.toString(),
                        ResUtils.getString(R.string.server_error)
                    )
                    postError.value = throwable.toString()
                }
            },
        ) {
            if (localCover != null) {
                val compressResultInfo =
                    BitmapUtils.compressImageFileTo3M(localCover.absolutePath)
                val imageData = ImageObject()
                imageData.height = compressResultInfo.height
                imageData.width = compressResultInfo.width
                val uploadUrl = uploadJEPGPic(compressResultInfo.byteArray)
                imageData.url = uploadUrl
                bean.coverUrl = imageData.url
            }
            val editorData = cacheEditorBean?.list?.map {
                EditorItem().apply {
                    duration = it.duration
                    height = it.height
                    width = it.width
                    index = it.curIndex.toString()
                    style = it.style
                    text = it.source
                    thumb = it.thumb
                    type = if (it.type == 1) {
                        if (it.mediaType == 0) "IMAGE" else "VIDEO"
                    } else "TEXT"
                    if (it.type == 1) {
                        if (it.mediaType == 0 && !it.isRemote) {
                            val compressResultInfo =
                                BitmapUtils.compressImageFileTo3M(it.url)
                            height = compressResultInfo.height
                            width = compressResultInfo.width
                            val uploadUrl =
                                uploadJEPGPic(compressResultInfo.byteArray)
                            url = uploadUrl
                            // the editor item now points at the uploaded copy
                            it.isRemote = true
                            // The upload is written back into the cached entry. A later
                            // postActivity then sees isRemote and reuses this url instead of
                            // uploading the image again.
                            it.url = url
                        } else {
                            url = it.url
                        }
                    }
                }
            } ?: listOf()
            bean.detail = editorData
            val data = ActivityPreviewData().apply {
                activityTime = bean.time
                address = bean.address
                gps = bean.gps
                price = bean.price
                title = bean.title
                relatedCommonTag = channelTags
                detail = bean.detail
                val coverMedia = CoverMedia()
                coverMedia.isCoverFlag = true
                val image = ImageObject()
                image.url = bean.coverUrl
                // The remote cover's size is applied first.
                remoteCover?.let {
                    image.width = it.width
                    image.height = it.height
                }
                // The local cover's size is applied after the remote cover's, so it wins when both
                // are given. If neither is given, the ImageObject keeps its own default size.
                localCover?.let {
                    image.width = it.width
                    image.height = it.height
                }
                coverMedia.image = image
                coverMedias = listOf(coverMedia)
                // The code depends on the cover's shape. When width <= height (portrait or
                // square), it is "concert" for online and "artExhibition" for offline. When the
                // cover is wider than it is tall, it is "parentChild" either way. For example, an
                // online 1080x1920 cover gives "concert", while a 1920x1080 cover gives
                // "parentChild".
                channelCode = if (bean.isOnline) {
                    if (image.width <= image.height) "concert" else "parentChild"
                } else {
                    if (image.width <= image.height) "artExhibition" else "parentChild"
                }
            }
            withContext(Dispatchers.Main) {
                previewLiveData.value = data
            }
        }
    }

    /**
     * 获取封面列表
     */
    fun getCoverList() {
        // This runs on viewModelScope's Main dispatcher with no exception handler. Only a
        // non-Success result is handled, and it shows a server_error toast.
        viewModelScope.launch {
            when (val res = ugcModel.getCoverList()) {
                is Result.Success -> {
                    coverGroupLiveData.value = res.data
                }
                else -> {
                    AHToastUtils.showToast(ResUtils.getString(R.string.server_error))
                }
            }
        }
    }
}

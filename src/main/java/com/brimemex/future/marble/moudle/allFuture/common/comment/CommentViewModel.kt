/*
 * Sends comment and circle requests through a CommentModel and reports each outcome in
 * MutableLiveData fields that the UI observes. Every public method with a body launches one
 * coroutine in viewModelScope. Text-only calls publish straight from that scope. The image
 * variants compress and upload each photo on Dispatchers.IO, build the request from the uploaded
 * urls, then switch to Dispatchers.Main to publish. Failures land in postError (or
 * commentResponseErrorLiveData for comment pages) and usually a toast. Circle posts and circle
 * deletes also broadcast a CircleAction on the default EventBus.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.BitmapUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.PostCircleRequest
import com.brimemex.future.marble.moudle.allFuture.common.event.CircleAction
import com.brimemex.future.marble.moudle.allFuture.common.net.FutureUploadUtils
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.ChannelTag
import com.brimemex.future.marble.moudle.imagepicker.bean.PhotoInfo

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

import org.greenrobot.eventbus.EventBus

class CommentViewModel : ViewModel() {

    /**
     * Each method awaits one suspend call on this model and branches on whether it returns
     * Result.Success.
     */
    private val commentModel = CommentModel()
    /**
     * Filled by both postComment variants, pairing the replied-to target with the server's reply
     * data.
     */
    val postedLiveData = MutableLiveData<PostCommentResultData>()
    val commentResponseLiveData = MutableLiveData<CommentResponse>()
    val commentResponseErrorLiveData = MutableLiveData<String>()
    val commentCommentResponseLiveData = MutableLiveData<CommentCommentResponse>()
    val postCircleResponseLiveData = MutableLiveData<CommentCircle>()
    val deleteCircleResponseLiveData = MutableLiveData<Long>()
    val deleteCommentResponseLiveData = MutableLiveData<Long>()
    /**
     * Shared failure channel for posting comments or circles and for deletes; a failing
     * comment-page load does not use it.
     */
    val postError = MutableLiveData<String>()
    val commentOperateResult = MutableLiveData<CommentOperateResult>()

    /** A comment operation's outcome: operateCode 0 is success; bundle carries its ids. */
    class CommentOperateResult(val operateCode: Int, val bundle: Bundle?)

    /** Loads the page of replies the request names; no request, no load. */
    fun postDetail(request: CommentRequest?) {
        request?.let { getComments(it) }
    }

    /**
     * The request is built inside the coroutine, and request.target is read again on success, so
     * the observer learns which item was answered.
     */
    fun postComment(request: PostCommentRequestBuilder) {
        viewModelScope.launch {
            val result = commentModel.postComment(request.build())
            if (result is Result.Success) {
                val postCommentResultData = PostCommentResultData(
                    request.target,
                    result.data
                )
                postedLiveData.value = postCommentResultData
            } else {
                // Any result other than Success is cast to Result.Error; its responseMessage is
                // both stored and passed to the toast.
                val error = (result as Result.Error).exception.responseMessage
                postError.value = error
                toastError(error)
            }
        }
    }

    fun postCommentWithImages(
        socialId: Long,
        socialType: String,
        target: CommentItem?,
        text: String?,
        images: List<PhotoInfo>
    ) {
        // Catches exceptions from compression, upload or posting; it relaunches in viewModelScope
        // so logging and the toast run on the main thread. The commentFail default means the toast
        // shows that text unless the exception text equals the content_illegal string.
        val handler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch {
                LogUtils.d("coroutine", exception.toString())
                toastError(
                    exception.toString(),
                    ResUtils.getString(R.string.commentFail)
                )
            }
        }
        // IO dispatcher because file compression and uploads block; yield() below is a
        // cancellation point between photos.
        viewModelScope.launch(Dispatchers.IO + handler) {
            val imageObjectList = ArrayList<ImageObject>()
            // Photos are compressed and uploaded one after another, so imageObjectList keeps the
            // order of images. One throwing upload aborts the whole post, and the handler reports
            // it.
            images.forEach { localImageInfo ->
                // lets a cancelled job stop before the next upload
                yield()
                val compress = BitmapUtils.compressImageFileTo3M(localImageInfo.absolutePath)
                val postCircleImageObject = ImageObject()
                postCircleImageObject.height = compress.height
                postCircleImageObject.width = compress.width
                // The returned url, plus the compressed height and width, describe the image in
                // the request.
                postCircleImageObject.url = FutureUploadUtils.uploadJEPGPic(compress.byteArray)
                imageObjectList.add(postCircleImageObject)
            }
            // With an empty images list the post is still sent, carrying only text and an empty
            // image list.
            val postCommentRequest = PostCommentRequestBuilder(
                socialId,
                socialType,
                target,
                text,
                imageObjectList
            ).build()
            val result = commentModel.postComment(postCommentRequest)
            // LiveData.value may only be set on the main thread, so results are published after
            // switching back.
            withContext(Dispatchers.Main) {
                if (result is Result.Success) {
                    val postCommentResultData =
                        PostCommentResultData(target, result.data)
                    postedLiveData.value = postCommentResultData
                } else {
                    val error = (result as Result.Error).exception.responseMessage
                    postError.value = error
                    toastError(error)
                }
            }
        }
    }

    /**
     * On failure the whole Result's toString() is stored, not a response message.
     */
    fun getComments(request: CommentRequest) {
        viewModelScope.launch {
            val result = commentModel.requestComments(request)
            if (result is Result.Success) {
                commentResponseLiveData.value = result.data
            } else {
                commentResponseErrorLiveData.value = result.toString()
            }
        }
    }

    /**
     * Failures are dropped silently; observers only ever receive successful pages.
     */
    fun getCommentComments(request: CommentCommentRequest) {
        viewModelScope.launch {
            val result = commentModel.requestCommentComments(request)
            if (result is Result.Success) {
                commentCommentResponseLiveData.value = result.data
            }
        }
    }

    fun likeComment() {

    }

    /**
     * A successful circle post also sends a CircleAction with its default action type, so EventBus
     * subscribers can react.
     */
    fun postCircle(request: PostCircleRequest) {
        viewModelScope.launch {
            val result = commentModel.postCircle(request)
            if (result is Result.Success) {
                postCircleResponseLiveData.value = result.data
                EventBus.getDefault().post(CircleAction())
            } else {
                val error = (result as Result.Error).exception.responseMessage
                postError.value = error
                toastError(error)
            }
        }
    }

    /**
     * Follows the same compress-upload-post path as postCommentWithImages, but ends in a circle
     * post and the CircleAction broadcast.
     */
    fun postCircleWithImages(
        socialId: Long,
        title: String?,
        entrance: String,
        text: String?,
        images: List<PhotoInfo>,
        tags: List<ChannelTag>?
    ) {
        val handler = CoroutineExceptionHandler { _, exception ->
            viewModelScope.launch {
                LogUtils.d("coroutine", exception.toString())
                toastError(
                    exception.toString(),
                    ResUtils.getString(R.string.commentFail)
                )
            }
        }
        viewModelScope.launch(Dispatchers.IO + handler) {
            val imageObjectList = ArrayList<ImageObject>()
            images.forEach { localImageInfo ->
                // lets a cancelled job stop before the next upload
                yield()
                val compress = BitmapUtils.compressImageFileTo3M(localImageInfo.absolutePath)
                val postCircleImageObject = ImageObject()
                postCircleImageObject.height = compress.height
                postCircleImageObject.width = compress.width
                postCircleImageObject.url = FutureUploadUtils.uploadJEPGPic(compress.byteArray)
                imageObjectList.add(postCircleImageObject)
            }
            val postCircleRequest =
                PostCircleRequestBuilder(socialId, title, entrance, text, imageObjectList, tags = tags).build()
            val result = commentModel.postCircle(postCircleRequest)
            withContext(Dispatchers.Main) {
                if (result is Result.Success) {
                    postCircleResponseLiveData.value = result.data
                    EventBus.getDefault().post(CircleAction())
                } else {
                    val error = (result as Result.Error).exception.responseMessage
                    postError.value = error
                    toastError(error)
                }
            }
        }
    }

    /**
     * On success the EventBus event, carrying the delete action type and circleId as socialId, is
     * sent before the LiveData update and the success toast.
     */
    fun deleteCircle(circleId: Long) {
        viewModelScope.launch {
            val result = commentModel.deleteCircle(circleId)
            if (result is Result.Success) {
                EventBus.getDefault().post(CircleAction().apply {
                    setActionType(CircleAction.CIRCLE_ACTION_DELETE)
                    socialId = circleId
                })
                deleteCircleResponseLiveData.value = circleId
                AHToastUtils.showToast(ResUtils.getString(R.string.deleted_success))
            } else {
                // Stores the Error's toString() and shows a fixed failure text, whatever the
                // server returned.
                postError.value = (result as Result.Error).toString()
                AHToastUtils.showToast(ResUtils.getString(R.string.deleted_failure))
            }
        }
    }

    /**
     * Unlike deleteCircle, a failure only sets postError, with no toast and no event.
     */
    fun deleteComment(commentId: Long) {
        viewModelScope.launch {
            val result = commentModel.deleteComment(commentId)
            if (result is Result.Success) {
                deleteCommentResponseLiveData.value = commentId
                AHToastUtils.showToast(ResUtils.getString(R.string.comment_deleted))
            } else {
                postError.value = (result as Result.Error).toString()
            }
        }
    }

    /**
     * Shows the content_illegal resource when error equals that string; otherwise defaultErr if
     * given, else error itself. For example, a failed upload in postCommentWithImages shows
     * commentFail, while a failed postComment shows the server's own message.
     */
    private fun toastError(error: String, defaultErr: String? = null) {
        if (error == ResUtils.getString(R.string.content_illegal)) {
            AHToastUtils.showToast(R.string.content_illegal)
        } else {
            AHToastUtils.showToast(defaultErr ?: error)
        }
    }
}

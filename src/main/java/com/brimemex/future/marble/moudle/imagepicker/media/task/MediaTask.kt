/*
 * Compresses a picked video and uploads it, reporting progress and the final outcome through a
 * TaskCallBack. A caller uses task, which starts on the main dispatcher, calls start, and then
 * runs takeTask on the IO dispatcher. takeTask runs compress and then upload, each only when
 * PickMedia asks for it. Both steps read and write the same MediaBean: compress sets the size and
 * compressPath, and upload sends that path and stores the returned remote URL and thumbnail. Any
 * exception from either step ends the work and is reported through complete.
 */
package com.brimemex.future.marble.moudle.imagepicker.media.task

import android.content.Intent
import android.media.MediaMetadataRetriever
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.imageloader.progressManager.FileRequestBody
import com.bratelor.dls.marble.imageloader.progressManager.MyMultipartBody
import com.bratelor.videoprocessor.VideoProcessor
import com.bratelor.videoprocessor.util.VideoProgressListener
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager
import com.brimemex.future.marble.moudle.allFuture.common.net.FutureUploadUtils
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import com.brimemex.future.marble.moudle.imagepicker.media.bean.PickMedia
import com.brimemex.future.marble.moudle.imagepicker.media.callback.TaskCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.roundToInt
import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class MediaTask {
    /**
     * Holds the OkHttp call of the latest upload, so it can be reached outside upload while that
     * blocking request runs.
     */
    var call: Call? = null

    fun task(
        carolineScope: CoroutineScope,
        pickMedia: PickMedia,
        mediaBean: MediaBean,
        callback: TaskCallBack
    ) {
        // The callback's start and complete run on the main dispatcher, while the heavy work moves
        // to IO inside takeTask.
        carolineScope.launch(Dispatchers.Main) {
            callback.start()
            var isSuccess: Boolean
            val intent = Intent()
            var msg = ""
            try {
                takeTask(carolineScope, pickMedia, mediaBean, callback)
                isSuccess = true;
                // The bean goes into the result only on success, after compress and upload have
                // written their fields into it.
                intent.putExtra("MediaBean", mediaBean)
            } catch (e: Exception) {
                e.printStackTrace()
                isSuccess = false
                // A null exception message becomes the text "null" here, not an empty string.
                msg = e.message.toString()
            }
            // complete is reached on both success and failure, so every start is paired with
            // exactly one complete.
            callback.complete(isSuccess, intent, msg)
        }
    }

    private suspend fun takeTask(
        carolineScope: CoroutineScope,
        pickMedia: PickMedia,
        mediaBean: MediaBean,
        callback: TaskCallBack
    ) {
        // compress must run before upload, because upload sends whatever file compressPath points
        // to after compress has run.
        withContext(carolineScope.coroutineContext + Dispatchers.IO) {
            if (pickMedia.isCompress) {
                compress(mediaBean, callback)
            }
            if (pickMedia.isUpload){
                upload(mediaBean, callback)
            }
        }
    }

    fun compress(
        mediaBean: MediaBean,
        callback: TaskCallBack
    ) {
        val file = File(mediaBean.compressPath)
        // Makes sure the output file and its parent folders exist before the video processor
        // writes to that path.
        if (!file.exists()) {
            file.parentFile?.let {
                it.mkdirs()
            }
            file.createNewFile()
        }
        var retriever = MediaMetadataRetriever()
        retriever.setDataSource(mediaBean.getPath())
        // If any metadata key is missing, the !! throws, and task's catch reports the failure.
        val w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
        val h =  retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
        val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
        // Rotated videos report swapped dimensions
        if (rotation == 90 || rotation == 270) {
            mediaBean.height = w
            mediaBean.width = h
        } else {
            mediaBean.width = w
            mediaBean.height = h
        }
        val bitrate =  retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)!!.toInt()
        retriever.release()

        // Videos already within the bitrate cap are used as they are
        val bit = minOf(bitrate,1536000)
        // For example, a 4,000,000 bit/s source gives bit = 1,536,000 and is re-encoded at 30 fps,
        // while a 1,200,000 bit/s source keeps its original path.
        if (bit == bitrate) {
            mediaBean.compressPath = mediaBean.path
        }else{
            VideoProcessor.processor(ApplicationManager.getContext())
                    .input(mediaBean.path)
                    .output(mediaBean.compressPath)
                    .bitrate(bit)
                    .frameRate(30)
                    .progressListener(object :VideoProgressListener{
                        override fun onProgress(progress: Float) {
                            // Progress arrives as a fraction, so 0.456 is reported as 46.
                            callback.compressProgress((progress * 100).roundToInt())
                        }
                    })
                    .process()
        }
    }

    fun upload(mediaBean: MediaBean, callback: TaskCallBack) {
        val builder = MyMultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        LogUtils.i("@@@","压缩后大小-->>"+File(mediaBean.compressPath).length())
        // The file is sent as the form part "userfile", under a name made from the current time in
        // milliseconds.
        builder.addFormDataPart("userfile", "posting_" + System.currentTimeMillis() + ".mp4", FileRequestBody(File(mediaBean.compressPath).asRequestBody(), object : FileRequestBody.LoadingListener {
            override fun onProgress(currentLength: Long, totalLength: Long) {
                // Sent bytes are turned into a whole percent, so 512 of 2048 bytes gives 25.
                callback.uploadProgress((currentLength / totalLength.toFloat() * 100).toInt())
            }
        }))
        val body = builder.build()
        val request = Request.Builder().url(FutureUploadUtils.getVideoUploadBaseUrl()).post(body).build()
        call = OkHttpClientManager.getInstance().uploadOkHttpClient.newCall(request)
        // execute blocks until the server answers, which is acceptable here because takeTask runs
        // this on the IO dispatcher.
        val response = call!!.execute()
        val responseBody = response.body
        val result = responseBody!!.string()
        val jsonObject = JSON.parseObject(result)
        val imgUrl = jsonObject.getJSONObject("data").getString("videoUrl")
        mediaBean.remotePath = imgUrl
        // The thumbnail URL is the video URL with every ".mp4" replaced by ".jpg", so ".../a.mp4"
        // becomes ".../a.jpg".
        mediaBean.thumb = imgUrl.replace(".mp4", ".jpg")
    }

}
